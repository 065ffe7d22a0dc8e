/*
 * Boolean-change callable that passes each new value, with its held state, straight to
 * updatePreferExternalMic.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class PreferExternalMicChangeHandler(
    private val preferExternalMicDelegate: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = updatePreferExternalMic(preferExternalMicDelegate, checked)
}
