package com.example.panicbutton

import android.content.Context

/**
 * Opens the app details screen (systemScreen1).
 */
class PanicScreenLambda15Action4(private val context: Context) : () -> Unit { override fun invoke() { openAppDetailsSettings(context) } }
