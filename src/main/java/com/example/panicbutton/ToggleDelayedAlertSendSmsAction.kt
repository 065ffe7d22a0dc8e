/*
 * Flips the held Boolean, reading via getDelayedAlertSendSms and writing the negation through
 * setDelayedAlertSendSms, so false becomes true.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class ToggleDelayedAlertSendSmsAction(
    private val delayedAlertSendSmsDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = setDelayedAlertSendSms(delayedAlertSendSmsDelegate, !getDelayedAlertSendSms(delayedAlertSendSmsDelegate))
}
