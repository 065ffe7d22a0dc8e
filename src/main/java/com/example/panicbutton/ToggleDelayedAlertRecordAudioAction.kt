/*
 * Flips the held Boolean by reading it through getDelayedAlertRecordAudio and writing the negation
 * with setDelayedAlertRecordAudio, so true becomes false.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class ToggleDelayedAlertRecordAudioAction(
    private val delayedAlertRecordAudioDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setDelayedAlertRecordAudio(delayedAlertRecordAudioDelegate, !getDelayedAlertRecordAudio(delayedAlertRecordAudioDelegate))
}
