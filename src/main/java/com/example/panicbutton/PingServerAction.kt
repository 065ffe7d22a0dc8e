package com.example.panicbutton

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log

import java.net.URL

// Reports install id, app version and device info to the server; the response body is read and discarded.
class PingServerAction(private val context: Context) { suspend operator fun invoke() { try { URL("${updateServerBase()}/api/panicbutton/ping.php?install_id=${Uri.encode(getInstallId(context))}&app_version=${Uri.encode(getAppVersionName(context))}&device_model=${Uri.encode(Build.MANUFACTURER + " " + Build.MODEL)}&android_version=${Uri.encode(Build.VERSION.RELEASE ?: "unknown")}").readText() } catch (e: Exception) { Log.e("PanicButton", "Ping failed", e) } } }
