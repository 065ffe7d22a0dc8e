/*
 * Text-change callable forwarding each new value unfiltered, with its held state, to updatePhone.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class PhoneChangeHandler(
    private val phoneDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) = updatePhone(phoneDelegate, value)
}
