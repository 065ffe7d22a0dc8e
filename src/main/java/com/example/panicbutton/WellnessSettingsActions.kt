package com.example.panicbutton

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

// What the wellness card (WellnessSettingsContent) calls.

/** Makes the WellnessCheck sub-folder in the chosen main folder. */
fun wellnessFolderClick(
    context: Context,
    scope: CoroutineScope,
    liveSettings: State<PanicSettings?>,
    delayedAlertFolderUri: MutableState<String>,
    wellnessFolderUri: MutableState<String>,
    intruderFolderId: MutableState<String>,
) = createDedicatedDriveFolder(context, scope, liveSettings, delayedAlertFolderUri, wellnessFolderUri, intruderFolderId, FolderTarget.WELLNESS)

/** Local date and time of [millis], as shown in the next-check line. */
fun panicScreenFormatDateTime(millis: Long): String =
    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(millis))

/** The wellness card's save button: the same save as the other cards, arguments in its order. */
fun panicScreenSaveClick(
    scope: CoroutineScope,
    prefs: AppPrefs,
    context: Context,
    wellnessIntervalHours: MutableState<String>,
    wellnessEnabled: MutableState<Boolean>,
    liveSettings: State<PanicSettings?>,
    phone: MutableState<String>,
    message: MutableState<String>,
    videoPhone: MutableState<String>,
    videoMessage: MutableState<String>,
    folderUri: State<String?>,
    chunk: MutableState<String>,
    preferExternalMic: MutableState<Boolean>,
    delayedAlertPhone: MutableState<String>,
    delayedAlertMessage: MutableState<String>,
    delayedAlertPromptStyle: MutableState<String>,
    delayedAlertSendSms: MutableState<Boolean>,
    delayedAlertRecordAudio: MutableState<Boolean>,
    delayedAlertFolderUri: State<String?>,
    wellnessPhone: MutableState<String>,
    wellnessMessage: MutableState<String>,
    wellnessPromptStyle: MutableState<String>,
    wellnessSendSms: MutableState<Boolean>,
    wellnessRecordAudio: MutableState<Boolean>,
    wellnessFolderUri: State<String?>,
    rootModeEnabled: MutableState<Boolean>,
    intruderCaptureEnabled: MutableState<Boolean>,
    intruderFailedAttemptsThreshold: MutableState<String>,
    intruderFolderId: State<String?>,
    antiTheftEnabled: MutableState<Boolean>,
    antiTheftPhone: MutableState<String>,
    antiTheftMessage: MutableState<String>,
) = savePrimarySettings(
    scope, prefs, context, wellnessIntervalHours, wellnessEnabled, liveSettings,
    phone, message, videoPhone, videoMessage, folderUri, chunk, preferExternalMic,
    delayedAlertPhone, delayedAlertMessage, delayedAlertPromptStyle, delayedAlertSendSms, delayedAlertRecordAudio, delayedAlertFolderUri,
    wellnessPhone, wellnessMessage, wellnessPromptStyle, wellnessSendSms, wellnessRecordAudio, wellnessFolderUri,
    rootModeEnabled, intruderCaptureEnabled, intruderFailedAttemptsThreshold, intruderFolderId,
    antiTheftEnabled, antiTheftPhone, antiTheftMessage,
)
