/*
 * Writes the edited enabled flag, phone and message to AppPrefs, then reloads the security log
 * from prefs, clears the unsaved-changes flag and shows a long toast.
 */
package com.example.panicbutton

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun saveAntiTheftSettings(
    prefs: AppPrefs,
    context: Context,
    antiTheftEnabled: MutableState<Boolean>,
    antiTheftPhone: MutableState<String>,
    antiTheftMessage: MutableState<String>,
    antiTheftLog: MutableState<String>,
    antiTheftNeedsExplicitSave: MutableState<Boolean>
) {
    prefs.setAntiTheftEnabled(antiTheftEnabled.value)
    prefs.setAntiTheftPhoneNumber(antiTheftPhone.value)
    prefs.setAntiTheftMessageTemplate(antiTheftMessage.value)

    // The log is reloaded only after all three setters finish, so what is shown matches prefs at
    // the end of the save.
    antiTheftLog.value = prefs.getSecurityLog()
    antiTheftNeedsExplicitSave.value = false
    Toast.makeText(context, "Налаштування протиугону збережено", Toast.LENGTH_LONG).show()
}
