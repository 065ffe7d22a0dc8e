package com.example.panicbutton.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.panicbutton.security.BootAlarmWorker
import com.example.panicbutton.security.SimChangeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * After a boot: schedules the alarm recovery and runs the anti-theft SIM check. After the first
 * unlock: schedules the unlock run of the recovery worker.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                // The recovery worker is scheduled first and does not wait for the SIM check
                // below.
                BootAlarmWorker.enqueue(context, "boot_completed")
                // goAsync keeps the receiver alive while the SIM check (and its SMS) runs.
                val pending = goAsync()
                // The application context stays valid after this receiver call ends, which happens
                // once pending.finish() runs.
                val appContext = context.applicationContext
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        SimChangeManager(appContext).checkNow("boot_completed")
                    } finally {
                        // finish() runs even when the check throws, so the broadcast is always
                        // released.
                        pending.finish()
                    }
                }
            }
            Intent.ACTION_USER_UNLOCKED -> BootAlarmWorker.enqueue(context, "user_unlocked")
        }
    }
}
