package com.example.panicbutton

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the draw-over-other-apps permission for this app.
 */
class OpenOverlayPermissionAction(private val context: Context) : () -> Unit { override fun invoke() { context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))) } }
