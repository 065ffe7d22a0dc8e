package androidx.core.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context

/** Stand-in for androidx.core.app.NotificationManagerCompat: passes through to the platform NotificationManager. */
class NotificationManagerCompat private constructor(private val manager: NotificationManager) {
    fun notify(id: Int, notification: Notification) = manager.notify(id, notification)

    fun cancel(id: Int) = manager.cancel(id)

    companion object {
        fun from(context: Context) =
            NotificationManagerCompat(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }
}
