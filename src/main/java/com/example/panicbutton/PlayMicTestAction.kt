/*
 * Zero-argument callable that runs playMicTest with the context captured at construction.
 */
package com.example.panicbutton

import android.content.Context

class PlayMicTestAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = playMicTest(context)
}
