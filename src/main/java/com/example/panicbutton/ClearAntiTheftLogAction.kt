/*
 * Clears the stored security log in a coroutine, then blanks the shown log text, closes its dialog
 * and shows a long toast, acting as a no-argument click callback.
 */
package com.example.panicbutton

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The UI updates and the toast run only after clearSecurityLog returns, inside the same launched
 * block.
 */
class ClearAntiTheftLogAction(private val scope: CoroutineScope, private val prefs: AppPrefs, private val context: Context, private val antiTheftLogState: MutableState<String>, private val showAntiTheftLogDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { scope.launch { prefs.clearSecurityLog(); setAntiTheftLog(antiTheftLogState, ""); setShowAntiTheftLogDialog(showAntiTheftLogDialogState, false); Toast.makeText(context, "Журнал очищено", Toast.LENGTH_LONG).show() } } }
