package androidx.core.content

import android.content.Context
import android.content.Intent
import android.os.Process

/** Stand-in for androidx.core.content.ContextCompat (the two calls the app makes). */
object ContextCompat {
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())

    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
