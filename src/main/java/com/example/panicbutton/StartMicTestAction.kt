/*
 * Zero-argument callable that calls startMicTest with its captured context and the held
 * external-mic preference state object.
 */
package com.example.panicbutton

import android.content.Context
import androidx.compose.runtime.MutableState

class StartMicTestAction(
    private val context: Context,
    private val preferExternalMicDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = startMicTest(context, preferExternalMicDelegate)
}
