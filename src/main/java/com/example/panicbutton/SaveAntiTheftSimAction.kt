/*
 * Writes the anti-theft form values to prefs, then asks the manager to record the current SIM
 * fingerprint. The security log is refreshed in either case. On success, two state flags are set
 * and a toast asks the user to save the anti-theft settings next. On failure, a toast says the
 * SIMs could not be read.
 */
package com.example.panicbutton

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.panicbutton.security.SimChangeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveAntiTheftSimAction(
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val manager: SimChangeManager,
    private val context: Context,
    private val antiTheftEnabled: MutableState<Boolean>,
    private val antiTheftPhone: MutableState<String>,
    private val antiTheftMessage: MutableState<String>,
    private val antiTheftLog: MutableState<String>,
    private val antiTheftSimRemembered: MutableState<Boolean>,
    private val antiTheftNeedsExplicitSave: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            prefs.setAntiTheftEnabled(antiTheftEnabled.value)
            prefs.setAntiTheftPhoneNumber(antiTheftPhone.value)
            prefs.setAntiTheftMessageTemplate(antiTheftMessage.value)
            val ok = manager.saveCurrentFingerprint()
            // The log is reloaded before the branch, so a failed attempt also shows up in the UI.
            antiTheftLog.value = prefs.getSecurityLog()
            if (ok) {
                antiTheftSimRemembered.value = true
                // This is set together with the remembered flag and matches the toast's request
                // for a further explicit save of the settings.
                antiTheftNeedsExplicitSave.value = true
                Toast.makeText(context, "Поточні SIM запам’ятовано. Тепер натисніть «Зберегти налаштування протиугону»", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "Не вдалося зчитати поточні SIM", Toast.LENGTH_LONG).show()
            }
        }
    }
}
