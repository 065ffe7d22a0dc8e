/*
 * Wraps a settings-save call as a reusable, argument-free function object. It holds a coroutine
 * scope, the app preferences, a context and one Compose state holder per settings field. Invoking
 * it passes all of them unchanged to savePrimarySettings. Because the holders themselves are
 * passed rather than snapshots of their values, the callee sees whatever the states contain at the
 * moment of the call.
 */
package com.example.panicbutton

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing () -> Unit lets an instance be handed anywhere a no-argument callback is expected,
 * such as a click handler. liveSettingsDelegate is the only read-only State, and its PanicSettings
 * may be null. The folder fields, including intruderFolderIdDelegate, are nullable strings.
 * Count-like fields such as wellnessIntervalHoursDelegate, chunkDelegate and
 * intruderFailedAttemptsThresholdDelegate are held as text, so any number parsing happens outside
 * this class.
 */
private class PanicScreenSaveAction(
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val context: Context,
    private val wellnessIntervalHoursDelegate: androidx.compose.runtime.MutableState<String>,
    private val wellnessEnabledDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val liveSettingsDelegate: androidx.compose.runtime.State<PanicSettings?>,
    private val phoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val messageDelegate: androidx.compose.runtime.MutableState<String>,
    private val videoPhoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val videoMessageDelegate: androidx.compose.runtime.MutableState<String>,
    private val folderUriDelegate: androidx.compose.runtime.MutableState<String?>,
    private val chunkDelegate: androidx.compose.runtime.MutableState<String>,
    private val preferExternalMicDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val delayedAlertPhoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertMessageDelegate: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertPromptStyleDelegate: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertSendSmsDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val delayedAlertRecordAudioDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val delayedAlertFolderUriDelegate: androidx.compose.runtime.MutableState<String?>,
    private val wellnessPhoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val wellnessMessageDelegate: androidx.compose.runtime.MutableState<String>,
    private val wellnessPromptStyleDelegate: androidx.compose.runtime.MutableState<String>,
    private val wellnessSendSmsDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val wellnessRecordAudioDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val wellnessFolderUriDelegate: androidx.compose.runtime.MutableState<String?>,
    private val rootModeEnabledDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val intruderCaptureEnabledDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val intruderFailedAttemptsThresholdDelegate: androidx.compose.runtime.MutableState<String>,
    private val intruderFolderIdDelegate: androidx.compose.runtime.MutableState<String?>,
    private val antiTheftEnabledDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val antiTheftPhoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val antiTheftMessageDelegate: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    // Nothing is cached between calls, so each invocation forwards again and reflects the latest
    // edits in the state holders.
    override fun invoke() {
        // Arguments are positional and must follow savePrimarySettings' parameter order exactly.
        // Many of them share the type MutableState<String> or MutableState<Boolean>. Swapping two
        // of the same type, for example phoneDelegate and messageDelegate, would still compile but
        // would save each value into the wrong setting.
        savePrimarySettings(
            scope,
            prefs,
            context,
            wellnessIntervalHoursDelegate,
            wellnessEnabledDelegate,
            liveSettingsDelegate,
            phoneDelegate,
            messageDelegate,
            videoPhoneDelegate,
            videoMessageDelegate,
            folderUriDelegate,
            chunkDelegate,
            preferExternalMicDelegate,
            delayedAlertPhoneDelegate,
            delayedAlertMessageDelegate,
            delayedAlertPromptStyleDelegate,
            delayedAlertSendSmsDelegate,
            delayedAlertRecordAudioDelegate,
            delayedAlertFolderUriDelegate,
            wellnessPhoneDelegate,
            wellnessMessageDelegate,
            wellnessPromptStyleDelegate,
            wellnessSendSmsDelegate,
            wellnessRecordAudioDelegate,
            wellnessFolderUriDelegate,
            rootModeEnabledDelegate,
            intruderCaptureEnabledDelegate,
            intruderFailedAttemptsThresholdDelegate,
            intruderFolderIdDelegate,
            antiTheftEnabledDelegate,
            antiTheftPhoneDelegate,
            antiTheftMessageDelegate
        )
    }
}
