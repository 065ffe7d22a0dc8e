package com.example.panicbutton

import android.content.Context
import java.util.UUID

/**
 * A random id for this installation, made on first use and kept in its own preferences file.
 */
fun getInstallId(context: Context): String {
    val prefs = context.getSharedPreferences("panic_install", Context.MODE_PRIVATE)
    prefs.getString("install_id", null)?.let { return it }
    val id = UUID.randomUUID().toString()
    prefs.edit().putString("install_id", id).apply()
    return id
}

/**
 * The manifest's versionName.
 */
fun getAppVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
