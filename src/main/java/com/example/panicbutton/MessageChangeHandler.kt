/*
 * Text-change callable forwarding each new value as is, with its held state, to updateMessage.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class MessageChangeHandler(
    private val messageDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = updateMessage(messageDelegate, value)
}
