package com.example.panicbutton

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

import java.io.File

/**
 * Runnable that passes its captured arguments unchanged to mainActivityLambda9, so that call can
 * be posted or scheduled as a task.
 */
class MainActivityRunnable(private val info: AudioDeviceInfo, private val manager: AudioManager, private val file: File, private val firstInt: Int, private val secondInt: Int, private val thirdInt: Int, private val fourthInt: Int, private val context: Context, private val text: String) : Runnable { override fun run() { mainActivityLambda9(info, manager, file, firstInt, secondInt, thirdInt, fourthInt, context, text) } }
