/*
 * Detects a SIM swap by comparing a hash of the active subscriptions with one remembered earlier,
 * and sends at most one SMS per new hash. saveCurrentFingerprint records the baseline and resets
 * the alarm marker. checkNow runs a fixed chain of early exits, each logged with its result code,
 * before it texts the anti-theft phone and stores the current hash as alarmed. Settings come from
 * AppPrefs, and the message uses SmsSender and LocationHelper.
 */
package com.example.panicbutton.security

import android.content.Context
import android.telephony.SubscriptionManager
import com.example.panicbutton.AppPrefs
import com.example.panicbutton.LocationHelper
import com.example.panicbutton.SmsSender
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Anti-theft: remembers the set of active SIMs and, when it changes, texts the anti-theft phone
 * once per new set. Every outcome goes to the security log.
 */
class SimChangeManager(private val context: Context) {
    private val prefs = AppPrefs(context)

    /**
     * When the SIMs cannot be read, it returns false before either stored hash is touched, so an
     * unreadable moment does not erase the baseline.
     */
    suspend fun saveCurrentFingerprint(): Boolean {
        val fingerprint = currentFingerprint()
        if (fingerprint == null) {
            prefs.appendSecurityLog(
                """
                [${now()}] Anti-theft SIM fingerprint not saved
                result=sim_unreadable
                """.trimIndent()
            )
            return false
        }
        prefs.setAntiTheftLastSimFingerprint(fingerprint)
        // A newly remembered SIM set may alarm again when it changes later.
        prefs.clearAntiTheftLastAlarmFingerprint()
        prefs.appendSecurityLog(
            """
            [${now()}] Anti-theft SIM fingerprint saved
            fingerprint=$fingerprint
            """.trimIndent()
        )
        return true
    }

    /**
     * The exits run in order: disabled, no baseline, unreadable, unchanged, already alarmed, no
     * phone. Example: after a swap, the first call sends and stores the new hash as alarmed. A
     * second call with the same new SIM stops at already_alarmed, and swapping back to the
     * remembered SIM stops at sim_unchanged.
     */
    suspend fun checkNow(reason: String) {
        if (!prefs.isAntiTheftEnabled()) {
            logCheck(reason, "disabled")
            return
        }
        val saved = prefs.getAntiTheftLastSimFingerprint()
        if (saved.isBlank()) {
            logCheck(reason, "no_saved_fingerprint")
            return
        }
        val current = currentFingerprint()
        if (current == null) {
            logCheck(reason, "sim_unreadable")
            return
        }
        if (current == saved) {
            logCheck(reason, "sim_unchanged")
            return
        }
        if (prefs.getAntiTheftLastAlarmFingerprint() == current) {
            logCheck(reason, "already_alarmed")
            return
        }
        val phone = prefs.getAntiTheftPhoneNumber().trim()
        if (phone.isBlank()) {
            // Nothing was sent, so the change stays unalarmed until a phone number is set.
            logCheck(reason, "sim_changed_no_phone")
            return
        }
        // Waits for the radio's result, up to SmsSender's timeout, so the log entry below can
        // carry it.
        val smsResult = SmsSender(context).sendAndAwait(phone, buildMessage())
        // The hash is stored whatever the SMS result was, so this SIM set does not text again,
        // even after a failed send.
        prefs.setAntiTheftLastAlarmFingerprint(current)
        prefs.appendSecurityLog(
            """
            [${now()}] Anti-theft SIM change alarm
            reason=$reason
            saved_fingerprint=$saved
            current_fingerprint=$current
            phone=$phone
            sms_result=${smsResult.details}
            """.trimIndent()
        )
    }

    /**
     * A hash of the sorted active subscriptions, or null when they cannot be read (no permission,
     * no SIM).
     */
    private fun currentFingerprint(): String? {
        val manager = context.getSystemService(SubscriptionManager::class.java) ?: return null
        val subscriptions = try {
            manager.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            null
        }
        // An empty list counts as unreadable, the same as a missing permission. Removing every SIM
        // therefore logs sim_unreadable, not a change.
        if (subscriptions.isNullOrEmpty()) return null
        // Sorting means the same SIMs listed in another order give the same hash. The digest is
        // written as 64 hex characters.
        val joined = subscriptions
            .map { "${it.subscriptionId}:${it.iccId.orEmpty()}:${it.simSlotIndex}:${it.carrierName ?: ""}" }
            .sorted()
            .joinToString("|")
        return MessageDigest.getInstance("SHA-256").digest(joined.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    private suspend fun buildMessage(): String {
        val location = LocationHelper(context).getLastKnownLocationSafe()
        // Without a last known location, a fixed word takes the place of the map link.
        val mapLink = location?.let { "https://maps.google.com/?q=${it.latitude},${it.longitude}" } ?: "невідомо"
        val template = prefs.getAntiTheftMessageTemplate().ifBlank { DEFAULT_TEMPLATE }
        // Each placeholder is replaced wherever it occurs, and a template without placeholders is
        // sent as written.
        return template.replace("{time}", now()).replace("{map}", mapLink)
    }

    private suspend fun logCheck(reason: String, result: String) {
        prefs.appendSecurityLog(
            """
            [${now()}] Anti-theft SIM check
            reason=$reason
            result=$result
            """.trimIndent()
        )
    }

    /**
     * A fixed Locale.US pattern keeps log stamps and {time} in the same form whatever the device
     * locale.
     */
    private fun now(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    }

    companion object {
        const val DEFAULT_TEMPLATE = "Увага: у телефоні змінено SIM-картку. Час: {time}. Місцезнаходження: {map}"
    }
}
