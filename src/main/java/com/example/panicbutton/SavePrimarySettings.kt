package com.example.panicbutton

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Saves the whole settings form over the latest stored settings. The chunk minutes and the
 * wellness interval must be whole numbers of at least 1, else a toast and nothing is saved; their
 * normalised text goes back into the fields. An enabled wellness check is scheduled from now with
 * a new token; a disabled one is cleared. The anti-theft fields go through their own setters.
 * liveSettingsDelegate is not read: the stored settings are loaded afresh inside the coroutine.
 */
fun savePrimarySettings(
    scope: CoroutineScope,
    prefs: AppPrefs,
    context: Context,
    wellnessIntervalHoursDelegate: MutableState<String>,
    wellnessEnabledDelegate: MutableState<Boolean>,
    liveSettingsDelegate: State<PanicSettings?>,
    phoneDelegate: MutableState<String>,
    messageDelegate: MutableState<String>,
    videoPhoneDelegate: MutableState<String>,
    videoMessageDelegate: MutableState<String>,
    folderUriDelegate: State<String?>,
    chunkDelegate: MutableState<String>,
    preferExternalMicDelegate: MutableState<Boolean>,
    delayedAlertPhoneDelegate: MutableState<String>,
    delayedAlertMessageDelegate: MutableState<String>,
    delayedAlertPromptStyleDelegate: MutableState<String>,
    delayedAlertSendSmsDelegate: MutableState<Boolean>,
    delayedAlertRecordAudioDelegate: MutableState<Boolean>,
    delayedAlertFolderUriDelegate: State<String?>,
    wellnessPhoneDelegate: MutableState<String>,
    wellnessMessageDelegate: MutableState<String>,
    wellnessPromptStyleDelegate: MutableState<String>,
    wellnessSendSmsDelegate: MutableState<Boolean>,
    wellnessRecordAudioDelegate: MutableState<Boolean>,
    wellnessFolderUriDelegate: State<String?>,
    rootModeEnabledDelegate: MutableState<Boolean>,
    intruderCaptureEnabledDelegate: MutableState<Boolean>,
    intruderFailedAttemptsThresholdDelegate: MutableState<String>,
    intruderFolderIdDelegate: State<String?>,
    antiTheftEnabledDelegate: MutableState<Boolean>,
    antiTheftPhoneDelegate: MutableState<String>,
    antiTheftMessageDelegate: MutableState<String>,
) {
    scope.launch {
        val chunkMinutes = chunkDelegate.value.trim().toIntOrNull()?.takeIf { it >= 1 }
        if (chunkMinutes == null) {
            Toast.makeText(context, "Тривалість фрагмента: ціле число хвилин, не менше 1", Toast.LENGTH_LONG).show()
            return@launch
        }
        val intervalHours = wellnessIntervalHoursDelegate.value.trim().toIntOrNull()?.takeIf { it >= 1 }
        if (intervalHours == null) {
            Toast.makeText(context, "Інтервал перевірки: ціле число годин, не менше 1", Toast.LENGTH_LONG).show()
            return@launch
        }
        chunkDelegate.value = chunkMinutes.toString()
        wellnessIntervalHoursDelegate.value = intervalHours.toString()
        val wellnessEnabled = wellnessEnabledDelegate.value
        val stored = prefs.settingsFlow.first()
        prefs.save(
            stored.copy(
                contactNumber = phoneDelegate.value,
                messageTemplate = messageDelegate.value,
                videoPhoneNumber = videoPhoneDelegate.value,
                videoMessageTemplate = videoMessageDelegate.value,
                driveTreeUri = folderUriDelegate.value.orEmpty(),
                chunkMinutes = chunkMinutes.toString(),
                preferExternalMic = preferExternalMicDelegate.value,
                delayedAlertPhone = delayedAlertPhoneDelegate.value,
                delayedAlertMessageTemplate = delayedAlertMessageDelegate.value,
                delayedAlertPromptStyle = delayedAlertPromptStyleDelegate.value,
                delayedAlertSendSms = delayedAlertSendSmsDelegate.value,
                delayedAlertRecordAudio = delayedAlertRecordAudioDelegate.value,
                delayedAlertFolderUri = delayedAlertFolderUriDelegate.value.orEmpty(),
                wellnessEnabled = wellnessEnabled,
                wellnessPhone = wellnessPhoneDelegate.value,
                wellnessMessageTemplate = wellnessMessageDelegate.value,
                wellnessPromptStyle = wellnessPromptStyleDelegate.value,
                wellnessSendSms = wellnessSendSmsDelegate.value,
                wellnessRecordAudio = wellnessRecordAudioDelegate.value,
                wellnessFolderUri = wellnessFolderUriDelegate.value.orEmpty(),
                wellnessIntervalHours = intervalHours.toString(),
                wellnessNextCheckAt = if (wellnessEnabled) System.currentTimeMillis() + intervalHours * 3_600_000L else 0L,
                wellnessToken = if (wellnessEnabled) UUID.randomUUID().toString() else "",
                rootModeEnabled = rootModeEnabledDelegate.value,
                intruderCaptureEnabled = intruderCaptureEnabledDelegate.value,
                intruderFailedAttemptsThreshold = intruderFailedAttemptsThresholdDelegate.value,
                intruderFolderId = intruderFolderIdDelegate.value.orEmpty(),
            )
        )
        prefs.setAntiTheftEnabled(antiTheftEnabledDelegate.value)
        prefs.setAntiTheftPhoneNumber(antiTheftPhoneDelegate.value)
        prefs.setAntiTheftMessageTemplate(antiTheftMessageDelegate.value)
        Toast.makeText(context, "Налаштування збережено", Toast.LENGTH_LONG).show()
    }
}
