/*
 * Keeps the app's settings and runtime state in the Preferences DataStore reached through
 * context.dataStore, and also writes a security log. Each setting has a typed key field.
 * settingsFlow turns every stored snapshot into a PanicSettings, filling in defaults for absent
 * keys. save writes the same group of keys back in one edit. The anti-theft, security-log,
 * intruder-counter and lockscreen-status keys are not part of PanicSettings, so they are reached
 * only through their own setter and getter pairs. Each getter returns the first snapshot that data
 * emits. Security-log entries go both into one preference string and into a text file that mirrors
 * it.
 */
package com.example.panicbutton

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The class holds no cached values, only the Context. Every read and write goes through
 * context.dataStore.
 */
class AppPrefs(private val context: Context) {
    /**
     * The string passed to each key is the name the value is stored under. Renaming one leaves
     * data saved under the old name unread, and the getters then return their defaults.
     */
    val phoneKey = stringPreferencesKey("phone")
    val messageKey = stringPreferencesKey("message")
    val videoPhoneKey = stringPreferencesKey("video_phone")
    val videoMessageKey = stringPreferencesKey("video_message")
    val treeUriKey = stringPreferencesKey("tree_uri")
    /**
     * Chunk minutes, wellness interval hours and the intruder threshold are stored as strings, not
     * numbers. Their defaults below are therefore the strings "5", "4" and "1".
     */
    val chunkKey = stringPreferencesKey("chunk_minutes")
    val statusKey = stringPreferencesKey("service_status")
    val isAlarmActiveKey = booleanPreferencesKey("is_alarm_active")
    val googleAccountEmailKey = stringPreferencesKey("google_account_email")
    val googleFolderIdKey = stringPreferencesKey("google_folder_id")
    val preferExternalMicKey = booleanPreferencesKey("prefer_external_mic")
    val delayedAlertPhoneKey = stringPreferencesKey("delayed_alert_phone")
    val delayedAlertMessageKey = stringPreferencesKey("delayed_alert_message")
    val delayedAlertPromptStyleKey = stringPreferencesKey("delayed_alert_prompt_style")
    val delayedAlertSendSmsKey = booleanPreferencesKey("delayed_alert_send_sms")
    val delayedAlertRecordAudioKey = booleanPreferencesKey("delayed_alert_record_audio")
    val delayedAlertFolderUriKey = stringPreferencesKey("delayed_alert_folder_uri")
    val delayedAlertActiveKey = booleanPreferencesKey("delayed_alert_active")
    val delayedAlertTriggerAtKey = longPreferencesKey("delayed_alert_trigger_at")
    val delayedAlertTokenKey = stringPreferencesKey("delayed_alert_token")
    val wellnessEnabledKey = booleanPreferencesKey("wellness_enabled")
    val wellnessPhoneKey = stringPreferencesKey("wellness_phone")
    val wellnessMessageKey = stringPreferencesKey("wellness_message")
    val wellnessPromptStyleKey = stringPreferencesKey("wellness_prompt_style")
    val wellnessSendSmsKey = booleanPreferencesKey("wellness_send_sms")
    val wellnessRecordAudioKey = booleanPreferencesKey("wellness_record_audio")
    val wellnessFolderUriKey = stringPreferencesKey("wellness_folder_uri")
    val wellnessIntervalHoursKey = stringPreferencesKey("wellness_interval_hours")
    val wellnessNextCheckAtKey = longPreferencesKey("wellness_next_check_at")
    val wellnessTokenKey = stringPreferencesKey("wellness_token")
    val rootModeEnabledKey = booleanPreferencesKey("root_mode_enabled")
    val intruderCaptureEnabledKey = booleanPreferencesKey("intruder_capture_enabled")
    val intruderFailedAttemptsThresholdKey = stringPreferencesKey("intruder_failed_attempts_threshold")
    val intruderFolderIdKey = stringPreferencesKey("intruder_folder_id")
    /**
     * These two counters use int keys. Their getters return 0 when the key is absent.
     */
    val intruderLastCapturedFailedCountKey = intPreferencesKey("intruder_last_captured_failed_count")
    val intruderPendingCaptureAttemptsKey = intPreferencesKey("intruder_pending_capture_attempts")
    val intruderLastLockscreenStatusKey = stringPreferencesKey("intruder_last_lockscreen_status")
    val intruderLastLockscreenStatusAtKey = longPreferencesKey("intruder_last_lockscreen_status_at")
    val antiTheftEnabledKey = booleanPreferencesKey("anti_theft_enabled")
    val antiTheftPhoneKey = stringPreferencesKey("anti_theft_phone")
    val antiTheftLastSimFingerprintKey = stringPreferencesKey("anti_theft_last_sim_fingerprint")
    val antiTheftLastAlarmFingerprintKey = stringPreferencesKey("anti_theft_last_alarm_fingerprint")
    val antiTheftMessageTemplateKey = stringPreferencesKey("anti_theft_message_template")
    /**
     * The whole security log is kept in one string that grows with each appendSecurityLog call
     * until clearSecurityLog empties it.
     */
    val securityLogKey = stringPreferencesKey("security_log")

    /**
     * Emits a fresh PanicSettings whenever the store changes. Absent strings become "", absent
     * booleans false and absent timestamps 0L, except chunkMinutes ("5"), serviceStatus ("Idle")
     * and intruderFailedAttemptsThreshold ("1"). For wellnessIntervalHours, ifBlank also replaces
     * a stored "" or "  " with "4". A stored "" for chunkMinutes, by contrast, stays "".
     */
    val settingsFlow: Flow<PanicSettings> = context.dataStore.data.map { prefs ->
        PanicSettings(
            contactNumber = prefs[phoneKey].orEmpty(),
            messageTemplate = prefs[messageKey].orEmpty(),
            videoPhoneNumber = prefs[videoPhoneKey].orEmpty(),
            videoMessageTemplate = prefs[videoMessageKey].orEmpty(),
            driveTreeUri = prefs[treeUriKey].orEmpty(),
            chunkMinutes = prefs[chunkKey] ?: "5",
            serviceStatus = prefs[statusKey] ?: "Idle",
            isAlarmActive = prefs[isAlarmActiveKey] ?: false,
            googleAccountEmail = prefs[googleAccountEmailKey].orEmpty(),
            googleFolderId = prefs[googleFolderIdKey].orEmpty(),
            preferExternalMic = prefs[preferExternalMicKey] ?: false,
            delayedAlertPhone = prefs[delayedAlertPhoneKey].orEmpty(),
            delayedAlertMessageTemplate = prefs[delayedAlertMessageKey].orEmpty(),
            delayedAlertPromptStyle = prefs[delayedAlertPromptStyleKey].orEmpty(),
            delayedAlertSendSms = prefs[delayedAlertSendSmsKey] ?: false,
            delayedAlertRecordAudio = prefs[delayedAlertRecordAudioKey] ?: false,
            delayedAlertFolderUri = prefs[delayedAlertFolderUriKey].orEmpty(),
            delayedAlertActive = prefs[delayedAlertActiveKey] ?: false,
            delayedAlertTriggerAt = prefs[delayedAlertTriggerAtKey] ?: 0L,
            delayedAlertToken = prefs[delayedAlertTokenKey].orEmpty(),
            wellnessEnabled = prefs[wellnessEnabledKey] ?: false,
            wellnessPhone = prefs[wellnessPhoneKey].orEmpty(),
            wellnessMessageTemplate = prefs[wellnessMessageKey].orEmpty(),
            wellnessPromptStyle = prefs[wellnessPromptStyleKey].orEmpty(),
            wellnessSendSms = prefs[wellnessSendSmsKey] ?: false,
            wellnessRecordAudio = prefs[wellnessRecordAudioKey] ?: false,
            wellnessFolderUri = prefs[wellnessFolderUriKey].orEmpty(),
            wellnessIntervalHours = prefs[wellnessIntervalHoursKey].orEmpty().ifBlank { "4" },
            wellnessNextCheckAt = prefs[wellnessNextCheckAtKey] ?: 0L,
            wellnessToken = prefs[wellnessTokenKey].orEmpty(),
            rootModeEnabled = prefs[rootModeEnabledKey] ?: false,
            intruderCaptureEnabled = prefs[intruderCaptureEnabledKey] ?: false,
            intruderFailedAttemptsThreshold = prefs[intruderFailedAttemptsThresholdKey] ?: "1",
            intruderFolderId = prefs[intruderFolderIdKey].orEmpty(),
        )
    }

    /**
     * Writes every PanicSettings field in one edit, including serviceStatus, isAlarmActive, the
     * delayed-alert state and the wellness schedule. Any value a narrower setter wrote after this
     * PanicSettings was read is replaced by the snapshot's value. Keys outside PanicSettings are
     * left untouched.
     */
    suspend fun save(settings: PanicSettings) {
        // DataStore applies the whole block as one transaction, so readers see either all of these
        // fields updated or none.
        context.dataStore.edit { prefs ->
            prefs[phoneKey] = settings.contactNumber
            prefs[messageKey] = settings.messageTemplate
            prefs[videoPhoneKey] = settings.videoPhoneNumber
            prefs[videoMessageKey] = settings.videoMessageTemplate
            prefs[treeUriKey] = settings.driveTreeUri
            prefs[chunkKey] = settings.chunkMinutes
            prefs[statusKey] = settings.serviceStatus
            prefs[isAlarmActiveKey] = settings.isAlarmActive
            prefs[googleAccountEmailKey] = settings.googleAccountEmail
            prefs[googleFolderIdKey] = settings.googleFolderId
            prefs[preferExternalMicKey] = settings.preferExternalMic
            prefs[delayedAlertPhoneKey] = settings.delayedAlertPhone
            prefs[delayedAlertMessageKey] = settings.delayedAlertMessageTemplate
            prefs[delayedAlertPromptStyleKey] = settings.delayedAlertPromptStyle
            prefs[delayedAlertSendSmsKey] = settings.delayedAlertSendSms
            prefs[delayedAlertRecordAudioKey] = settings.delayedAlertRecordAudio
            prefs[delayedAlertFolderUriKey] = settings.delayedAlertFolderUri
            prefs[delayedAlertActiveKey] = settings.delayedAlertActive
            prefs[delayedAlertTriggerAtKey] = settings.delayedAlertTriggerAt
            prefs[delayedAlertTokenKey] = settings.delayedAlertToken
            prefs[wellnessEnabledKey] = settings.wellnessEnabled
            prefs[wellnessPhoneKey] = settings.wellnessPhone
            prefs[wellnessMessageKey] = settings.wellnessMessageTemplate
            prefs[wellnessPromptStyleKey] = settings.wellnessPromptStyle
            prefs[wellnessSendSmsKey] = settings.wellnessSendSms
            prefs[wellnessRecordAudioKey] = settings.wellnessRecordAudio
            prefs[wellnessFolderUriKey] = settings.wellnessFolderUri
            prefs[wellnessIntervalHoursKey] = settings.wellnessIntervalHours
            prefs[wellnessNextCheckAtKey] = settings.wellnessNextCheckAt
            prefs[wellnessTokenKey] = settings.wellnessToken
            prefs[rootModeEnabledKey] = settings.rootModeEnabled
            prefs[intruderCaptureEnabledKey] = settings.intruderCaptureEnabled
            prefs[intruderFailedAttemptsThresholdKey] = settings.intruderFailedAttemptsThreshold
            prefs[intruderFolderIdKey] = settings.intruderFolderId
        }
    }

    /**
     * A null uri is stored as "". settingsFlow then reads it back as an empty driveTreeUri, the
     * same as when nothing was ever chosen.
     */
    suspend fun saveTreeUri(uri: Uri?) {
        context.dataStore.edit { prefs ->
            prefs[treeUriKey] = uri?.toString().orEmpty()
        }
    }

    suspend fun setServiceStatus(status: String) {
        context.dataStore.edit { prefs ->
            prefs[statusKey] = status
        }
    }

    suspend fun setAlarmActive(isActive: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[isAlarmActiveKey] = isActive
        }
    }

    /**
     * The account and folder are written in one edit, so a reader never sees a new account paired
     * with the previous folder id.
     */
    suspend fun saveGoogleDrive(accountEmail: String, folderId: String) {
        context.dataStore.edit { prefs ->
            prefs[googleAccountEmailKey] = accountEmail
            prefs[googleFolderIdKey] = folderId
        }
    }

    suspend fun setIntruderFolderId(folderId: String) {
        context.dataStore.edit { prefs ->
            prefs[intruderFolderIdKey] = folderId
        }
    }

    /**
     * Sets both values to "" rather than removing the keys. settingsFlow maps "" and a missing key
     * to the same empty string.
     */
    suspend fun clearGoogleDrive() {
        context.dataStore.edit { prefs ->
            prefs[googleAccountEmailKey] = ""
            prefs[googleFolderIdKey] = ""
        }
    }

    suspend fun setAntiTheftEnabled(enabled: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[antiTheftEnabledKey] = enabled
        }
    }

    suspend fun setAntiTheftPhoneNumber(phone: String) {
        context.dataStore.edit { prefs ->
            prefs[antiTheftPhoneKey] = phone
        }
    }

    suspend fun setAntiTheftLastSimFingerprint(value: String) {
        context.dataStore.edit { prefs ->
            prefs[antiTheftLastSimFingerprintKey] = value
        }
    }

    suspend fun setAntiTheftLastAlarmFingerprint(value: String) {
        context.dataStore.edit { prefs ->
            prefs[antiTheftLastAlarmFingerprintKey] = value
        }
    }

    /**
     * After this, getAntiTheftLastAlarmFingerprint returns "", the same as if no fingerprint had
     * ever been stored.
     */
    suspend fun clearAntiTheftLastAlarmFingerprint() {
        context.dataStore.edit { prefs ->
            prefs[antiTheftLastAlarmFingerprintKey] = ""
        }
    }

    suspend fun setAntiTheftMessageTemplate(value: String) {
        context.dataStore.edit { prefs ->
            prefs[antiTheftMessageTemplateKey] = value
        }
    }

    /**
     * The active flag, trigger time and token are written together, so a reader cannot see a token
     * from one scheduling paired with the trigger time of another.
     */
    suspend fun setDelayedAlertState(active: Boolean, triggerAt: Long, token: String) {
        context.dataStore.edit { prefs ->
            prefs[delayedAlertActiveKey] = active
            prefs[delayedAlertTriggerAtKey] = triggerAt
            prefs[delayedAlertTokenKey] = token
        }
    }

    /**
     * Resets the three values to false, 0L and "", which are exactly what settingsFlow reports
     * when the keys are absent.
     */
    suspend fun clearDelayedAlertState() {
        context.dataStore.edit { prefs ->
            prefs[delayedAlertActiveKey] = false
            prefs[delayedAlertTriggerAtKey] = 0L
            prefs[delayedAlertTokenKey] = ""
        }
    }

    /**
     * Next check time and token change in one transaction. wellnessEnabled and the other wellness
     * settings are written only by save.
     */
    suspend fun setWellnessSchedule(nextCheckAt: Long, token: String) {
        context.dataStore.edit { prefs ->
            prefs[wellnessNextCheckAtKey] = nextCheckAt
            prefs[wellnessTokenKey] = token
        }
    }

    suspend fun clearWellnessSchedule() {
        context.dataStore.edit { prefs ->
            prefs[wellnessNextCheckAtKey] = 0L
            prefs[wellnessTokenKey] = ""
        }
    }

    /**
     * First updates the preference string inside an edit, then mirrors the line to the log file.
     * If the edit throws, the mirror step does not run.
     */
    suspend fun appendSecurityLog(line: String) {
        context.dataStore.edit { prefs ->
            val current = prefs[securityLogKey].orEmpty()
            // Entries are separated by a blank line. For example, current "A" plus line "B" gives
            // "A\n\nB". A current value that is empty or only whitespace is replaced by the new
            // line outright.
            prefs[securityLogKey] = if (current.isBlank()) line else current + "\n\n" + line
        }
        mirrorSecurityLog(line)
    }

    /**
     * Empties both the preference string and the mirrored file, so a later getSecurityLog and the
     * file start fresh together.
     */
    suspend fun clearSecurityLog() {
        context.dataStore.edit { prefs ->
            prefs[securityLogKey] = ""
        }
        clearMirroredSecurityLog()
    }

    suspend fun setIntruderLastCapturedFailedCount(value: Int) {
        context.dataStore.edit { prefs ->
            prefs[intruderLastCapturedFailedCountKey] = value
        }
    }

    /**
     * first() takes the current snapshot and stops collecting. The result is a one-time read, not
     * a stream of later changes.
     */
    suspend fun getIntruderLastCapturedFailedCount(): Int {
        return context.dataStore.data.map { it[intruderLastCapturedFailedCountKey] ?: 0 }.first()
    }

    suspend fun clearIntruderLastCapturedFailedCount() {
        context.dataStore.edit { prefs ->
            prefs[intruderLastCapturedFailedCountKey] = 0
        }
    }

    suspend fun setIntruderPendingCaptureAttempts(value: Int) {
        context.dataStore.edit { prefs ->
            prefs[intruderPendingCaptureAttemptsKey] = value
        }
    }

    suspend fun getIntruderPendingCaptureAttempts(): Int {
        return context.dataStore.data.map { it[intruderPendingCaptureAttemptsKey] ?: 0 }.first()
    }

    suspend fun clearIntruderPendingCaptureAttempts() {
        context.dataStore.edit { prefs ->
            prefs[intruderPendingCaptureAttemptsKey] = 0
        }
    }

    /**
     * The default for recordedAt is evaluated at each call. The status and its time are written in
     * one edit so they always describe the same event.
     */
    suspend fun setIntruderLastLockscreenStatus(value: String, recordedAt: Long = System.currentTimeMillis()) {
        context.dataStore.edit { prefs ->
            prefs[intruderLastLockscreenStatusKey] = value
            prefs[intruderLastLockscreenStatusAtKey] = recordedAt
        }
    }

    /**
     * A missing or blank stored status comes back as INTRUDER_LOCKSCREEN_STATUS_UNKNOWN, never as
     * "".
     */
    suspend fun getIntruderLastLockscreenStatus(): String {
        return context.dataStore.data.map {
            it[intruderLastLockscreenStatusKey].orEmpty().ifBlank { INTRUDER_LOCKSCREEN_STATUS_UNKNOWN }
        }.first()
    }

    /**
     * Returns 0L when no status time has been recorded.
     */
    suspend fun getIntruderLastLockscreenStatusAt(): Long {
        return context.dataStore.data.map { it[intruderLastLockscreenStatusAtKey] ?: 0L }.first()
    }

    /**
     * Returns false when the flag has never been set.
     */
    suspend fun isAntiTheftEnabled(): Boolean {
        return context.dataStore.data.map { it[antiTheftEnabledKey] ?: false }.first()
    }

    suspend fun getAntiTheftPhoneNumber(): String {
        return context.dataStore.data.map { it[antiTheftPhoneKey].orEmpty() }.first()
    }

    suspend fun getAntiTheftLastSimFingerprint(): String {
        return context.dataStore.data.map { it[antiTheftLastSimFingerprintKey].orEmpty() }.first()
    }

    suspend fun getAntiTheftLastAlarmFingerprint(): String {
        return context.dataStore.data.map { it[antiTheftLastAlarmFingerprintKey].orEmpty() }.first()
    }

    suspend fun getAntiTheftMessageTemplate(): String {
        return context.dataStore.data.map { it[antiTheftMessageTemplateKey].orEmpty() }.first()
    }

    /**
     * Returns the whole log in one string, with entries separated by blank lines as
     * appendSecurityLog joins them.
     */
    suspend fun getSecurityLog(): String {
        return context.dataStore.data.map { it[securityLogKey].orEmpty() }.first()
    }

    /**
     * Everything, including Log.d, runs inside runCatching. A failure to create the directory or
     * write the file is dropped silently and does not affect the copy already stored in the
     * DataStore.
     */
    private fun mirrorSecurityLog(line: String) {
        runCatching {
            Log.d(SECURITY_LOG_TAG, line)
            val logFile = securityLogFile()
            logFile.parentFile?.mkdirs()
            // Each entry is followed by "\n\n", so the file ends with a blank line. The preference
            // string, by contrast, only puts the separator between entries.
            logFile.appendText(line + "\n\n")
        }
    }

    private fun clearMirroredSecurityLog() {
        // Creates the directory if needed, then overwrites the file with "", leaving an empty file
        // in place rather than deleting it.
        runCatching {
            val logFile = securityLogFile()
            logFile.parentFile?.mkdirs()
            logFile.writeText("")
        }
    }

    /**
     * getExternalFilesDir(null) returns null when external storage is unavailable. In that case
     * the file goes under the internal filesDir, in a PanicButton subfolder named
     * security_log.txt.
     */
    private fun securityLogFile(): File {
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(File(baseDir, "PanicButton"), SECURITY_LOG_FILE)
    }

    /**
     * The INTRUDER_LOCKSCREEN_STATUS values are the strings meant for
     * setIntruderLastLockscreenStatus. Within this class, only UNKNOWN is used, as the fallback
     * for a blank stored status.
     */
    companion object {
        const val INTRUDER_LOCKSCREEN_STATUS_UNKNOWN = "unknown"
        const val INTRUDER_LOCKSCREEN_STATUS_LOCKSCREEN_SUCCESS = "lockscreen_success"
        const val INTRUDER_LOCKSCREEN_STATUS_CAPTURE_FAILED = "capture_failed"
        const val INTRUDER_LOCKSCREEN_STATUS_CAPTURE_AFTER_UNLOCK = "capture_after_unlock"
        const val INTRUDER_LOCKSCREEN_STATUS_OVERLAY_DENIED = "overlay_denied"
        const val INTRUDER_LOCKSCREEN_STATUS_WINDOW_KILLED = "window_killed"
        /**
         * The file name and the log tag are used only by the mirroring methods above.
         */
        private const val SECURITY_LOG_FILE = "security_log.txt"
        private const val SECURITY_LOG_TAG = "PanicSecurity"
    }
}
