/*
 * Restores an active alarm after the phone restarts or is unlocked, running as a background
 * WorkManager job. Each run reads one snapshot of the saved settings and stops if the alarm is
 * off. Otherwise it asks PanicService to start in recovery mode and records each outcome in the
 * security log and the service status. After an unlock it either relaunches the app through
 * RootManager or posts a notification with a resume action. On the first boot-type attempt it
 * waits for a location fix and texts the configured numbers, sending a second text with
 * coordinates if the first had none. A failed restart schedules another run through enqueue with
 * growing delays, up to attempt 3.
 */
package com.example.panicbutton.security

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.panicbutton.AppPrefs
import com.example.panicbutton.LocationHelper
import com.example.panicbutton.MainActivity
import com.example.panicbutton.PanicService
import com.example.panicbutton.RootManager
import com.example.panicbutton.SmsSender
import com.example.panicbutton.receiver.SafetyCheckActionReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Input data carries a reason string and an attempt counter, both written by enqueue. If either is
 * absent, the run treats it as boot_completed and attempt 0.
 */
class BootAlarmWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * Every return path reports success, so WorkManager never retries on its own. The only retries
     * are the explicit enqueue calls near the end.
     */
    override suspend fun doWork(): Result {
        val reason = inputData.getString(KEY_REASON) ?: "boot_completed"
        val attempt = inputData.getInt(KEY_ATTEMPT, 0)
        val prefs = AppPrefs(applicationContext)
        // first() takes a single snapshot of the settings. The run can last minutes inside the
        // location waits, and any change made in that time is not seen.
        val settings = prefs.settingsFlow.first()

        // When the alarm is off, the run returns before writing any status or log entry.
        if (!settings.isAlarmActive) {
            return Result.success()
        }

        prefs.setServiceStatus("Відновлення тривоги після увімкнення телефону...")

        // True only means the start request did not throw. It does not confirm that the service is
        // running.
        val restarted = restartPanicService()
        prefs.appendSecurityLog(
            """
            [${now()}] Boot panic service restart requested
            reason=$reason
            attempt=$attempt
            restarted=$restarted
            """.trimIndent()
        )

        if (restarted) {
            prefs.setServiceStatus("Тривогу відновлено після увімкнення телефону")
        }

        // After unlock: resume automatically in root mode, otherwise ask the user via a notification
        if (reason == "user_unlocked" && settings.isAlarmActive) {
            if (settings.rootModeEnabled) {
                val resumed = RootManager(applicationContext).launchRootAutoResumeMainActivity()
                prefs.appendSecurityLog(
                    """
                    [${now()}] Root auto-resume after unlock
                    resumed=$resumed
                    """.trimIndent()
                )
                prefs.setServiceStatus(
                    if (resumed) {
                        "Root-режим: після розблокування запущено автоматичне продовження тривоги"
                    } else {
                        "Root-режим: не вдалося автоматично продовжити тривогу після розблокування"
                    }
                )
            } else {
                // Without root mode the user must confirm the resume through the notification's
                // action.
                showResumeNotification()
            }
        }

        // Only the first attempt of a non-unlock run sends SMS, so retries and unlock runs never
        // text the contacts again. For example, attempt 0 with boot_completed sends, while attempt
        // 1 logs retry_attempt_no_sms. An unlock run at attempt 0 logs the same result.
        val shouldTrySmsThisAttempt = attempt == 0 && reason != "user_unlocked"
        if (shouldTrySmsThisAttempt) {
            val locationHelper = LocationHelper(applicationContext)
            // The first text waits up to 30 seconds for a fix and goes out without coordinates if
            // none arrives.
            val location = acquireBootLocation(locationHelper)

            // The linked set drops a duplicate number and keeps the contact number first. If both
            // settings hold the same number, that number gets one text.
            val recipients = linkedSetOf<String>()
            settings.contactNumber.trim().takeIf { it.isNotBlank() }?.let { recipients += it }
            prefs.getAntiTheftPhoneNumber().trim().takeIf { it.isNotBlank() }?.let { recipients += it }

            // Permission is checked only after the location wait, so a missing permission still
            // costs up to 30 seconds.
            val canSendSms = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.SEND_SMS
            ) == PackageManager.PERMISSION_GRANTED

            if (!canSendSms) {
                prefs.appendSecurityLog(
                    """
                    [${now()}] Boot panic SMS skipped
                    reason=$reason
                    attempt=$attempt
                    result=send_sms_permission_missing
                    """.trimIndent()
                )
            } else if (recipients.isEmpty()) {
                prefs.appendSecurityLog(
                    """
                    [${now()}] Boot panic SMS skipped
                    reason=$reason
                    attempt=$attempt
                    result=no_recipients
                    """.trimIndent()
                )
            } else {
                val firstMessage = buildBootAlertMessage(reason, location)
                // Sends run one after another, and each send is awaited before the next starts.
                // Each result is kept as phone=details for the log.
                val firstResults = recipients.map { phone ->
                    "$phone=${sendSmsSafe(phone, firstMessage).details}"
                }

                var followupResult = "not_requested"
                // A follow-up is attempted only when the first text had no coordinates. It waits
                // up to 90 more seconds, whether or not the first sends succeeded.
                if (location == null && firstResults.isNotEmpty()) {
                    val followupLocation = waitForFollowupLocation(locationHelper)
                    followupResult = if (followupLocation != null) {
                        val followupMessage = buildBootFollowupMessage(followupLocation)
                        recipients.map { phone ->
                            "$phone=${sendSmsSafe(phone, followupMessage).details}"
                        }.joinToString(";")
                    } else {
                        "location_not_available"
                    }
                }

                prefs.appendSecurityLog(
                    """
                    [${now()}] Boot panic SMS processed
                    reason=$reason
                    attempt=$attempt
                    recipients=${recipients.joinToString(",")}
                    results=${firstResults.joinToString(";")}
                    followup_results=$followupResult
                    """.trimIndent()
                )
            }
        } else {
            prefs.appendSecurityLog(
                """
                [${now()}] Boot panic SMS skipped
                reason=$reason
                attempt=$attempt
                result=retry_attempt_no_sms
                """.trimIndent()
            )
        }

        // This status replaces any restart message written earlier in the run.
        if (!restarted) {
            prefs.setServiceStatus("Не вдалося автоматично відновити тривогу після увімкнення")
        }

        // Unlock runs never reschedule. The delay grows with the attempt: 0 schedules attempt 1
        // after 60 s, 1 schedules attempt 2 after 120 s, and 2 schedules attempt 3 after 180 s.
        // Attempt 3 schedules nothing.
        if (settings.isAlarmActive && !restarted && reason != "user_unlocked" && attempt < 3) {
            val nextDelaySeconds = when (attempt) {
                0 -> 60L
                1 -> 120L
                else -> 180L
            }
            // Because attempt is above zero, enqueue appends under the same unique name instead of
            // replacing the work that is still running.
            enqueue(applicationContext, reason, nextDelaySeconds, attempt + 1)
            prefs.appendSecurityLog(
                """
                [${now()}] Boot panic retry scheduled
                reason=$reason
                restarted=$restarted
                next_attempt=${attempt + 1}
                """.trimIndent()
            )
        }

        return Result.success()
    }

    /**
     * The high-importance channel is registered before each post. Registering an existing channel
     * ID again does not reset the user's settings for that channel.
     */
    private fun showResumeNotification() {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            RESUME_CHANNEL_ID,
            "Продовження тривоги",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Нагадування продовжити тривожний режим після розблокування"
        }
        notificationManager.createNotificationChannel(channel)

        // The action button delivers a broadcast to SafetyCheckActionReceiver with the resume
        // action. The PendingIntent is immutable, so receivers cannot alter it.
        val continueIntent = Intent(applicationContext, SafetyCheckActionReceiver::class.java).apply {
            action = SafetyCheckActionReceiver.ACTION_RESUME_PANIC_AFTER_UNLOCK
        }
        val continuePendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            7101,
            continueIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Tapping the body opens MainActivity. NEW_TASK is needed because the start comes from a
        // worker context rather than an activity.
        val openAppIntent = Intent(applicationContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val openAppPendingIntent = PendingIntent.getActivity(
            applicationContext,
            7102,
            openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(applicationContext, RESUME_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle("Продовжити тривожний режим")
            .setContentText("Після розблокування можна відновити аудіозапис у фоновому режимі.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(openAppPendingIntent)
            .addAction(0, "Продовжити", continuePendingIntent)
            .build()

        // The fixed public ID makes a later unlock run replace this notification instead of
        // stacking a new one.
        NotificationManagerCompat.from(applicationContext).notify(RESUME_NOTIFICATION_ID, notification)
    }

    /**
     * Reasons other than the two known ones are shown with underscores turned into spaces, so
     * manual_check becomes "manual check".
     */
    private fun buildBootAlertMessage(reason: String, location: Location?): String {
        val reasonText = when (reason) {
            "boot_completed" -> "після увімкнення телефону"
            "user_unlocked" -> "після розблокування телефону"
            else -> reason.replace('_', ' ')
        }

        // A null location gives an empty link. The empty link selects the text that promises a
        // second SMS with coordinates.
        val mapLink = location?.let {
            "https://maps.google.com/?q=${it.latitude},${it.longitude}"
        }.orEmpty()

        return if (mapLink.isNotBlank()) {
            "Телефон щойно знову увімкнули, хоча перед вимкненням був активний режим тривоги. " +
                "Причина події: $reasonText. Час: ${now()}. " +
                "Місцезнаходження: $mapLink"
        } else {
            "Телефон щойно знову увімкнули, хоча перед вимкненням був активний режим тривоги. " +
                "Причина події: $reasonText. Час: ${now()}. " +
                "Координати ще не визначені. Очікуйте друге SMS з місцезнаходженням."
        }
    }

    /**
     * The follow-up text carries both the map link and the raw latitude and longitude.
     */
    private fun buildBootFollowupMessage(location: Location): String {
        val mapLink = "https://maps.google.com/?q=${location.latitude},${location.longitude}"
        return "Друге SMS після увімкнення телефону: координати визначено. " +
            "Місцезнаходження: $mapLink " +
            "Координати: ${location.latitude}, ${location.longitude}"
    }

    private suspend fun sendSmsSafe(phone: String, text: String): SmsSender.Result {
        return SmsSender(applicationContext).sendAndAwait(phone, text)
    }

    /**
     * A new formatter is built for each call. Locale.US keeps the digits ASCII, and the time is in
     * the device's default zone.
     */
    private fun now(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    }

    private suspend fun acquireBootLocation(locationHelper: LocationHelper): Location? {
        return waitForLocationUpdate(locationHelper, totalWaitMs = 30_000L)
    }

    private suspend fun waitForFollowupLocation(locationHelper: LocationHelper): Location? {
        return waitForLocationUpdate(locationHelper, totalWaitMs = 90_000L)
    }

    /**
     * Each round polls three sources in a fixed order and returns the first non-null fix, then
     * sleeps 2 s. With fast calls, a 30000 ms budget gives about 15 rounds. The finally block
     * stops updates on every exit, including an early return and cancellation.
     */
    private suspend fun waitForLocationUpdate(locationHelper: LocationHelper, totalWaitMs: Long): Location? {
        return try {
            locationHelper.startLocationUpdates()
            val deadline = System.currentTimeMillis() + totalWaitMs
            while (System.currentTimeMillis() < deadline) {
                locationHelper.getLatestLocation()?.let { return it }
                locationHelper.getCurrentLocationSafe()?.let { return it }
                locationHelper.getLastKnownLocationSafe()?.let { return it }
                delay(2_000L)
            }
            null
        } finally {
            locationHelper.stopLocationUpdates()
        }
    }

    private fun restartPanicService(): Boolean {
        // runCatching turns any exception from the start call, such as a background start
        // restriction, into a false result.
        return runCatching {
            val intent = Intent(applicationContext, PanicService::class.java).apply {
                action = PanicService.ACTION_START_RECOVERY
            }
            ContextCompat.startForegroundService(applicationContext, intent)
        }.isSuccess
    }

    companion object {
        /**
         * This string is the tag on every request and the prefix of each unique work name.
         */
        private const val UNIQUE_WORK_NAME = "boot_alarm_check"
        private const val RESUME_CHANNEL_ID = "panic_resume_channel"
        const val RESUME_NOTIFICATION_ID = 7100
        private const val KEY_REASON = "reason"
        private const val KEY_ATTEMPT = "attempt"

        /**
         * The first run for a reason is delayed 25 s by default. Attempt 0 uses REPLACE, so a new
         * boot or unlock event discards any chain still pending for the same reason.
         */
        fun enqueue(context: Context, reason: String, initialDelaySeconds: Long = 25, attempt: Int = 0) {
            val request = OneTimeWorkRequest.Builder(BootAlarmWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString(KEY_REASON, reason)
                        .putInt(KEY_ATTEMPT, attempt)
                        .build()
                )
                .setInitialDelay(initialDelaySeconds, TimeUnit.SECONDS)
                .addTag(UNIQUE_WORK_NAME)
                .build()

            // Each reason has its own unique work, so an unlock run does not cancel the boot run.
            // A retry is enqueued by the running worker itself: appending lets that run finish.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "${UNIQUE_WORK_NAME}_$reason",
                if (attempt > 0) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}
