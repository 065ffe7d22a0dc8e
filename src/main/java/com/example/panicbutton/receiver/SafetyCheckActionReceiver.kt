/*
 * Handles the resume notification's button. Any other action is ignored. It removes the
 * notification by the id the worker posted it under, then asks PanicService, as a foreground
 * service, to start in recovery mode.
 */
package com.example.panicbutton.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.example.panicbutton.PanicService
import com.example.panicbutton.security.BootAlarmWorker

/**
 * The "continue" action of the resume notification: removes the notification and restarts the
 * alarm recording.
 */
class SafetyCheckActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_RESUME_PANIC_AFTER_UNLOCK) return
        // Cancelling by BootAlarmWorker.RESUME_NOTIFICATION_ID only works while the worker keeps
        // posting under that same id.
        NotificationManagerCompat.from(context).cancel(BootAlarmWorker.RESUME_NOTIFICATION_ID)
        ContextCompat.startForegroundService(
            context,
            Intent(context, PanicService::class.java).setAction(PanicService.ACTION_START_RECOVERY)
        )
    }

    companion object {
        /**
         * The notification action's intent must carry exactly this string, or onReceive returns at
         * once.
         */
        const val ACTION_RESUME_PANIC_AFTER_UNLOCK = "com.example.panicbutton.ACTION_RESUME_PANIC_AFTER_UNLOCK"
    }
}
