/*
 * Runs a manual anti-theft check from the current UI state: it writes the form values to prefs,
 * has the manager check with reason "manual_test", copies the refreshed security log back into
 * state and shows a long toast.
 */
package com.example.panicbutton

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.panicbutton.security.SimChangeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AntiTheftManualCheckAction(
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val manager: SimChangeManager,
    private val context: Context,
    private val antiTheftEnabled: MutableState<Boolean>,
    private val antiTheftPhone: MutableState<String>,
    private val antiTheftMessage: MutableState<String>,
    private val antiTheftLog: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The settings are written before checkNow, so prefs already hold the typed values
            // when it runs.
            prefs.setAntiTheftEnabled(antiTheftEnabled.value)
            prefs.setAntiTheftPhoneNumber(antiTheftPhone.value)
            prefs.setAntiTheftMessageTemplate(antiTheftMessage.value)
            manager.checkNow("manual_test")
            antiTheftLog.value = prefs.getSecurityLog()
            Toast.makeText(context, "Ручну перевірку виконано", Toast.LENGTH_LONG).show()
        }
    }
}
