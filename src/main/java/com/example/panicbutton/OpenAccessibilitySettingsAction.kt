package com.example.panicbutton

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * Opens the accessibility settings.
 */
class OpenAccessibilitySettingsAction(private val context: Context) : () -> Unit { override fun invoke() { context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) } }
