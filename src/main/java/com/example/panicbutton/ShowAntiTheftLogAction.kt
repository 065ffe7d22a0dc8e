package com.example.panicbutton

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the stored security log into the dialog's state, then shows the dialog.
 */
class ShowAntiTheftLogAction(private val scope: CoroutineScope, private val prefs: AppPrefs, private val antiTheftLogState: MutableState<String>, private val showAntiTheftLogDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { scope.launch { setAntiTheftLog(antiTheftLogState, prefs.getSecurityLog()); setShowAntiTheftLogDialog(showAntiTheftLogDialogState, true) } } }
