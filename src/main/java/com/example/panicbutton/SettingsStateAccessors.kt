/*
 * Plain get and set wrappers over Compose State and MutableState objects that the caller owns.
 * They cover the main alarm form, dialog flags and folder choice, the delayed-alert switches, root
 * mode, and read-only views of the delayed-alert fields. Every write goes straight to .value, so
 * any composable that read that state recomposes. No wrapper checks, trims or converts the value
 * it passes through.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// One-line readers and writers of the screen's hoisted states; each touches only the state it is given.

fun updatePhone(phone: MutableState<String>, value: String) { phone.value = value }
/**
 * Blank or untrimmed text is stored exactly as given; any checking happens at save time, not here.
 */
fun updateMessage(message: MutableState<String>, value: String) { message.value = value }
fun updateChunk(chunk: MutableState<String>, value: String) { chunk.value = value }
fun updatePreferExternalMic(preferExternalMic: MutableState<Boolean>, value: Boolean) { preferExternalMic.value = value }
fun updateDelayedAlertPhone(delayedAlertPhone: MutableState<String>, value: String) { delayedAlertPhone.value = value }
fun updateDelayedAlertMessage(delayedAlertMessage: MutableState<String>, value: String) { delayedAlertMessage.value = value }

/**
 * Holds the text the log dialog shows. ShowAntiTheftLogAction writes it before setting the show
 * flag, so the dialog opens already holding the new text.
 */
fun setAntiTheftLog(antiTheftLog: MutableState<String>, value: String) { antiTheftLog.value = value }
fun setShowAntiTheftLogDialog(showAntiTheftLogDialog: MutableState<Boolean>, value: Boolean) { showAntiTheftLogDialog.value = value }
fun setShowUpdateDialog(showUpdateDialog: MutableState<Boolean>, value: Boolean) { showUpdateDialog.value = value }
/**
 * Takes a read-only State, and a MutableState can be passed as well because MutableState extends
 * State.
 */
fun getUpdateUrl(updateUrl: State<String>): String = updateUrl.value
fun setShowFolderActionsDialog(showFolderActionsDialog: MutableState<Boolean>, value: Boolean) { showFolderActionsDialog.value = value }
fun setFolderUri(folderUri: MutableState<String>, value: String) { folderUri.value = value }
/**
 * Records which sub-folder a pending folder choice is for. FolderTarget is the same type
 * createDedicatedDriveFolder takes, for example WELLNESS.
 */
fun setPendingFolderTarget(pendingFolderTarget: MutableState<FolderTarget>, value: FolderTarget) { pendingFolderTarget.value = value }

/**
 * Each getter and setter pair takes the same state, so flipping a switch is set(state,
 * !get(state)).
 */
fun getDelayedAlertRecordAudio(delayedAlertRecordAudio: State<Boolean>): Boolean = delayedAlertRecordAudio.value
fun setDelayedAlertRecordAudio(delayedAlertRecordAudio: MutableState<Boolean>, value: Boolean) { delayedAlertRecordAudio.value = value }
fun getDelayedAlertSendSms(delayedAlertSendSms: State<Boolean>): Boolean = delayedAlertSendSms.value
fun setDelayedAlertSendSms(delayedAlertSendSms: MutableState<Boolean>, value: Boolean) { delayedAlertSendSms.value = value }

/**
 * Root availability, its status text and the root-mode choice are three separate states, and
 * setting one leaves the other two unchanged.
 */
fun setRootAvailable(rootAvailable: MutableState<Boolean>, value: Boolean) { rootAvailable.value = value }
fun setRootStatusText(rootStatusText: MutableState<String>, value: String) { rootStatusText.value = value }
fun setRootModeEnabled(rootModeEnabled: MutableState<Boolean>, value: Boolean) { rootModeEnabled.value = value }

/**
 * Read-only views for the delayed-alert card; they cannot write. delayedAlertSendSmsChecked and
 * delayedAlertRecordAudioChecked return the same values as the getDelayedAlert getters above.
 */
fun delayedAlertPhoneValue(delayedAlertPhone: State<String>): String = delayedAlertPhone.value
fun delayedAlertMessageValue(delayedAlertMessage: State<String>): String = delayedAlertMessage.value
fun delayedAlertSendSmsChecked(delayedAlertSendSms: State<Boolean>): Boolean = delayedAlertSendSms.value
fun delayedAlertRecordAudioChecked(delayedAlertRecordAudio: State<Boolean>): Boolean = delayedAlertRecordAudio.value
fun delayedAlertFolderUriValue(delayedAlertFolderUri: State<String>): String = delayedAlertFolderUri.value
