/*
 * Wraps the anti-theft save as a no-argument function object, so it can be passed directly
 * wherever a click callback is expected. Each call launches saveAntiTheftSettings in the held
 * coroutine scope and passes along the same shared state holders that the screen edits.
 */
package com.example.panicbutton

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AntiTheftSaveClick(
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val context: Context,
    private val antiTheftEnabled: MutableState<Boolean>,
    private val antiTheftPhone: MutableState<String>,
    private val antiTheftMessage: MutableState<String>,
    private val antiTheftLog: MutableState<String>,
    private val antiTheftNeedsExplicitSave: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The save is a suspend function, so it runs in a new coroutine and the click returns at
        // once; repeated clicks each start their own coroutine.
        scope.launch {
            saveAntiTheftSettings(
                prefs = prefs,
                context = context,
                antiTheftEnabled = antiTheftEnabled,
                antiTheftPhone = antiTheftPhone,
                antiTheftMessage = antiTheftMessage,
                antiTheftLog = antiTheftLog,
                antiTheftNeedsExplicitSave = antiTheftNeedsExplicitSave
            )
        }
    }
}
