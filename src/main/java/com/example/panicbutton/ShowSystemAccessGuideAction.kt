package com.example.panicbutton

import androidx.compose.runtime.MutableState

/**
 * Shows the system-access guide dialog.
 */
class ShowSystemAccessGuideAction(private val showSystemAccessGuideDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { showSystemAccessGuideDialogState.value = true } }
