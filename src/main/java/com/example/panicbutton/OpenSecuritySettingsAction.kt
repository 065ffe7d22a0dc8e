package com.example.panicbutton

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the security settings.
 */
class OpenSecuritySettingsAction(private val context: Context) : () -> Unit { override fun invoke() { context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS)) } }
