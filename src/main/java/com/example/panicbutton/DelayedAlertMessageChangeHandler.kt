/*
 * Text-change callable that passes each new value unchanged, with its held state, to
 * updateDelayedAlertMessage.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class DelayedAlertMessageChangeHandler(
    private val delayedAlertMessageDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = updateDelayedAlertMessage(delayedAlertMessageDelegate, value)
}
