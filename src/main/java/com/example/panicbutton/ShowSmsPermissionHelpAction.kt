package com.example.panicbutton

import androidx.compose.runtime.MutableState

/**
 * Shows the SMS-permission help dialog.
 */
class ShowSmsPermissionHelpAction(private val showSmsPermissionHelpState: MutableState<Boolean>) : () -> Unit { override fun invoke() { showSmsPermissionHelpState.value = true } }
