package com.example.panicbutton

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the security settings (systemScreen6).
 */
class PanicScreenLambda15Action12(private val context: Context) : () -> Unit { override fun invoke() { context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) } }
