/*
 * Robolectric tests of what happens after a reboot or a first unlock while the alarm was active.
 * Each test stores settings, may fake a GPS fix, delivers a boot or unlock broadcast to
 * BootReceiver, and lets the main looper run for simulated seconds. Results are read from
 * delivered SMS, the started PanicService intent, the resume notification and the security log.
 */
package com.example.panicbutton

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.example.panicbutton.receiver.BootReceiver
import com.example.panicbutton.security.BootAlarmWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// The worker's location deadlines read System.currentTimeMillis(): instrumenting its package puts
// them on Robolectric's clock, so the test advances time instead of waiting.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.example.panicbutton.security"])
class BootRecoveryTest {
    /**
     * These are getters, so each use builds a fresh AppPrefs and fresh shadows of the system
     * services.
     */
    private val prefs get() = AppPrefs(app)
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun phone() {
        enableSms()
        grant(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION)
        // GPS is enabled but has no fix until a test simulates one.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    /**
     * Blocks on the suspend writes so the settings are stored before any broadcast. An empty
     * number leaves that recipient out.
     */
    private fun alarmActive(contact: String = "+380501110000", antiTheft: String = "+380502220000") = runBlocking {
        prefs.save(PanicSettings(contactNumber = contact, isAlarmActive = true))
        prefs.setAntiTheftPhoneNumber(antiTheft)
    }

    /**
     * A GPS fix with 5 m accuracy, stamped with the current time.
     */
    private fun fix(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        accuracy = 5f
        time = System.currentTimeMillis()
    }

    /**
     * Targets BootReceiver explicitly and runs 25 simulated seconds of the main looper, which
     * these tests rely on for the first sends to happen.
     */
    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action).setClass(app, BootReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
    }

    private fun log() = runBlocking { prefs.getSecurityLog() }

    /**
     * Polls the log every stepMs while the looper advances, so writes that come later can still
     * appear.
     */
    private fun awaitLog(text: String, stepMs: Long = 500) = awaitLooper("log '$text'", stepMs) { text in log() }

    @Test
    fun bootRestartsTheAlarmAndTextsBothPhonesTheMap() {
        alarmActive()
        locations.simulateLocation(fix(50.45, 30.52))
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // With a fix available, the contact and the anti-theft phone each get a map link to
        // 50.45,30.52, in either order.
        val texts = listOf(deliverNextSms(app), deliverNextSms(app))
        assertEquals(setOf("+380501110000", "+380502220000"), texts.map { it.first }.toSet())
        texts.forEach { assertTrue(it.second, "https://maps.google.com/?q=50.45,30.52" in it.second) }
        awaitLog("Boot panic SMS processed")
        val service = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, PanicService::class.java), service.component)
        assertEquals(PanicService.ACTION_START_RECOVERY, service.action)
        // The fix went out in the first texts, so no follow-up was requested.
        assertTrue(log(), "restarted=true" in log() && "followup_results=not_requested" in log())
    }

    @Test
    fun withoutAFixTheFollowUpBringsTheCoordinates() {
        // A blank anti-theft phone leaves the contact as the only recipient, and there is no fix
        // at boot.
        alarmActive(antiTheft = "")
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        val (_, first) = deliverNextSms(app)
        assertTrue(first, "Очікуйте друге SMS з місцезнаходженням" in first)
        // The fix arrives ten simulated seconds later, and the coordinates must then go to the
        // same contact in a second SMS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        locations.simulateLocation(fix(49.84, 24.03))
        val (to, followup) = deliverNextSms(app)
        assertEquals("+380501110000", to)
        assertTrue(followup, "https://maps.google.com/?q=49.84,24.03" in followup)
        awaitLog("followup_results=+380501110000=sent")
    }

    @Test
    fun failedRestartIsRetriedUpToAttemptThree() {
        alarmActive(contact = "", antiTheft = "")
        locations.simulateLocation(fix(50.0, 30.0))
        // Android refuses a foreground-service start from the background: this context does the same.
        val refusing = object : ContextWrapper(app) {
            override fun getApplicationContext() = this
            override fun startForegroundService(service: Intent): ComponentName = throw IllegalStateException("not allowed")
        }
        BootAlarmWorker.enqueue(refusing, "boot_completed")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        awaitLog("next_attempt=1")
        // Both numbers are blank, so the first run has nobody to text and only the restart is
        // retried.
        assertTrue("result=no_recipients" in log())
        // Retry delays grow by 60 s: 60, 120, then 180. Idling delay minus 2 s must not yet show
        // the attempt, and awaitLog then steps in 500 ms until it does. For example, attempt 2 is
        // absent at 118 s and appears soon after.
        for ((attempt, delay) in listOf(1 to 60L, 2 to 120L, 3 to 180L)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delay - 2))
            assertFalse("attempt=$attempt\n" in log())
            awaitLog("attempt=$attempt\nresult=retry_attempt_no_sms")
        }
        // After attempt three, the stored service status reports the failure, and a further 600 s
        // brings no fourth attempt.
        awaitLooper("failure status") { stored().serviceStatus == "Не вдалося автоматично відновити тривогу після увімкнення" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600))
        assertFalse("next_attempt=4" in log())
    }

    @Test
    fun noSmsWithoutPermissionAndNothingWhileTheAlarmIsOff() {
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // The receiver's SIM check writes the log from the main looper: let it finish before the
        // test blocks that looper on its own writes.
        awaitLog("result=disabled")
        // A minute with the alarm off starts no service and writes no boot-panic entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertNull(shadowOf(app).nextStartedService)
        assertFalse("Boot panic" in log())

        // With SEND_SMS denied, an alarm-active boot must log the missing permission and send
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS)
        alarmActive()
        locations.simulateLocation(fix(50.0, 30.0))
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        awaitLog("result=send_sms_permission_missing")
        assertTrue(noSmsSent(app))
    }

    @Test
    fun unlockNotificationResumesTheAlarm() {
        alarmActive()
        broadcast(Intent.ACTION_USER_UNLOCKED)
        awaitLooper("resume notification") { notifications.getNotification(BootAlarmWorker.RESUME_NOTIFICATION_ID) != null }
        val action = notifications.getNotification(BootAlarmWorker.RESUME_NOTIFICATION_ID).actions.single()
        assertEquals("Продовжити", action.title)
        // Drains the services started so far, so the next nextStartedService is the one the
        // notification action causes.
        while (shadowOf(app).nextStartedService != null) Unit

        // Firing the action must cancel the notification and start PanicService in recovery mode,
        // which is what SafetyCheckActionReceiver does.
        action.actionIntent.send()
        awaitLooper("notification gone") { notifications.getNotification(BootAlarmWorker.RESUME_NOTIFICATION_ID) == null }
        assertEquals(PanicService.ACTION_START_RECOVERY, shadowOf(app).nextStartedService.action)
    }

    @Test
    fun unlockRightAfterBootKeepsTheBootAlert() {
        alarmActive(antiTheft = "")
        locations.simulateLocation(fix(50.45, 30.52))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The unlock comes 5 s into the boot run, and the contact must still get the boot SMS
        // while the resume notification still appears.
        broadcast(Intent.ACTION_USER_UNLOCKED)
        assertEquals("+380501110000", deliverNextSms(app).first)
        awaitLooper("resume notification") { notifications.getNotification(BootAlarmWorker.RESUME_NOTIFICATION_ID) != null }
    }
}
