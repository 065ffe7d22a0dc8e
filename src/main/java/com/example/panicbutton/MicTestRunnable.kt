package com.example.panicbutton

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

import java.io.File

/**
 * Runnable that passes its captured arguments unchanged to recordMicTest, so that call can
 * be posted or scheduled as a task.
 */
class MicTestRunnable(private val info: AudioDeviceInfo, private val manager: AudioManager, private val file: File, private val sampleRate: Int, private val channelConfig: Int, private val encoding: Int, private val seconds: Int, private val context: Context, private val doneText: String) : Runnable { override fun run() { recordMicTest(info, manager, file, sampleRate, channelConfig, encoding, seconds, context, doneText) } }
