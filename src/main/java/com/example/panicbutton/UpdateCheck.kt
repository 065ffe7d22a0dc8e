package com.example.panicbutton

import android.content.Context
import android.net.Uri
import java.net.URL

/**
 * Address of the update server. The system property "panicbutton.server" points the app at another
 * server (a test or a local run); without it the app's own host is used.
 */
internal fun updateServerBase(): String = System.getProperty("panicbutton.server", "https://updates.example")

/**
 * Asks the update server whether a newer version exists. The answer is the download address, or an
 * empty string when this version is the newest. Network errors are thrown to the caller.
 */
internal fun checkForUpdate(context: Context): String =
    URL("${updateServerBase()}/api/panicbutton/update.php?app_version=${Uri.encode(getAppVersionName(context))}").readText().trim()
