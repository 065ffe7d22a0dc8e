package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

/** Stand-in for androidx.core.app.NotificationCompat: its Builder fills a platform Notification.Builder. */
class NotificationCompat private constructor() {
    class Builder(context: Context, channelId: String) {
        private val builder = Notification.Builder(context, channelId)

        fun setSmallIcon(icon: Int) = apply { builder.setSmallIcon(icon) }

        fun setContentTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }

        fun setContentText(text: CharSequence?) = apply { builder.setContentText(text) }

        @Suppress("DEPRECATION")
        fun setPriority(priority: Int) = apply { builder.setPriority(priority) }

        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

        fun setOngoing(ongoing: Boolean) = apply { builder.setOngoing(ongoing) }

        fun setContentIntent(intent: PendingIntent?) = apply { builder.setContentIntent(intent) }

        @Suppress("DEPRECATION")
        fun addAction(icon: Int, title: CharSequence?, intent: PendingIntent?) = apply { builder.addAction(icon, title, intent) }

        fun build(): Notification = builder.build()
    }

    companion object {
        const val PRIORITY_HIGH = 1
    }
}
