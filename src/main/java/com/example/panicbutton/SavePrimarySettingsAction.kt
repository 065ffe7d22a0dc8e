/*
 * Zero-argument callable that bundles a coroutine scope, an AppPrefs store, a context, one
 * read-only settings State and twenty-eight mutable UI states. When invoked, it passes all of them
 * by name to savePrimarySettings. It keeps the State objects rather than their values, so a save
 * works on whatever the states hold at the moment of invocation, not at construction.
 * SavePrimarySettingsSecondAction takes the identical parameter set and makes the identical call.
 */
package com.example.panicbutton

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * The mutable states form groups: primary phone and message, video phone and message, a folder
 * URI, chunk, the microphone preference, then delayed-alert, wellness, root-mode, intruder and
 * anti-theft groups. liveSettingsDelegate is only a State, so this class cannot write through it.
 * Values that look numeric, such as chunk, wellness interval hours and the failed-attempts
 * threshold, are held as String states, and nothing here parses them.
 */
class SavePrimarySettingsAction(
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val context: Context,
    private val wellnessIntervalHoursDelegate: MutableState<String>,
    private val wellnessEnabledDelegate: MutableState<Boolean>,
    private val liveSettingsDelegate: State<PanicSettings>,
    private val phoneDelegate: MutableState<String>,
    private val messageDelegate: MutableState<String>,
    private val videoPhoneDelegate: MutableState<String>,
    private val videoMessageDelegate: MutableState<String>,
    private val folderUriDelegate: MutableState<String>,
    private val chunkDelegate: MutableState<String>,
    private val preferExternalMicDelegate: MutableState<Boolean>,
    private val delayedAlertPhoneDelegate: MutableState<String>,
    private val delayedAlertMessageDelegate: MutableState<String>,
    private val delayedAlertPromptStyleDelegate: MutableState<String>,
    private val delayedAlertSendSmsDelegate: MutableState<Boolean>,
    private val delayedAlertRecordAudioDelegate: MutableState<Boolean>,
    private val delayedAlertFolderUriDelegate: MutableState<String>,
    private val wellnessPhoneDelegate: MutableState<String>,
    private val wellnessMessageDelegate: MutableState<String>,
    private val wellnessPromptStyleDelegate: MutableState<String>,
    private val wellnessSendSmsDelegate: MutableState<Boolean>,
    private val wellnessRecordAudioDelegate: MutableState<Boolean>,
    private val wellnessFolderUriDelegate: MutableState<String>,
    private val rootModeEnabledDelegate: MutableState<Boolean>,
    private val intruderCaptureEnabledDelegate: MutableState<Boolean>,
    private val intruderFailedAttemptsThresholdDelegate: MutableState<String>,
    private val intruderFolderIdDelegate: MutableState<String>,
    private val antiTheftEnabledDelegate: MutableState<Boolean>,
    private val antiTheftPhoneDelegate: MutableState<String>,
    private val antiTheftMessageDelegate: MutableState<String>,
) : () -> Unit {
    // Every argument is named, so a reordering of savePrimarySettings's parameters cannot silently
    // swap two same-typed states such as phone and message. Adding a setting needs a new
    // constructor parameter and a new named argument here. It needs the same in
    // SavePrimarySettingsSecondAction, or the two callables will stop matching.
    override fun invoke() = savePrimarySettings(
        scope = scope,
        prefs = prefs,
        context = context,
        wellnessIntervalHoursDelegate = wellnessIntervalHoursDelegate,
        wellnessEnabledDelegate = wellnessEnabledDelegate,
        liveSettingsDelegate = liveSettingsDelegate,
        phoneDelegate = phoneDelegate,
        messageDelegate = messageDelegate,
        videoPhoneDelegate = videoPhoneDelegate,
        videoMessageDelegate = videoMessageDelegate,
        folderUriDelegate = folderUriDelegate,
        chunkDelegate = chunkDelegate,
        preferExternalMicDelegate = preferExternalMicDelegate,
        delayedAlertPhoneDelegate = delayedAlertPhoneDelegate,
        delayedAlertMessageDelegate = delayedAlertMessageDelegate,
        delayedAlertPromptStyleDelegate = delayedAlertPromptStyleDelegate,
        delayedAlertSendSmsDelegate = delayedAlertSendSmsDelegate,
        delayedAlertRecordAudioDelegate = delayedAlertRecordAudioDelegate,
        delayedAlertFolderUriDelegate = delayedAlertFolderUriDelegate,
        wellnessPhoneDelegate = wellnessPhoneDelegate,
        wellnessMessageDelegate = wellnessMessageDelegate,
        wellnessPromptStyleDelegate = wellnessPromptStyleDelegate,
        wellnessSendSmsDelegate = wellnessSendSmsDelegate,
        wellnessRecordAudioDelegate = wellnessRecordAudioDelegate,
        wellnessFolderUriDelegate = wellnessFolderUriDelegate,
        rootModeEnabledDelegate = rootModeEnabledDelegate,
        intruderCaptureEnabledDelegate = intruderCaptureEnabledDelegate,
        intruderFailedAttemptsThresholdDelegate = intruderFailedAttemptsThresholdDelegate,
        intruderFolderIdDelegate = intruderFolderIdDelegate,
        antiTheftEnabledDelegate = antiTheftEnabledDelegate,
        antiTheftPhoneDelegate = antiTheftPhoneDelegate,
        antiTheftMessageDelegate = antiTheftMessageDelegate,
    )
}
