/*
 * Text-change callable passing each new value unfiltered, with its held phone state, to
 * updateDelayedAlertPhone.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class DelayedAlertPhoneChangeHandler(
    private val delayedAlertPhoneDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = updateDelayedAlertPhone(delayedAlertPhoneDelegate, value)
}
