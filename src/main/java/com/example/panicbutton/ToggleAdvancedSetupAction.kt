package com.example.panicbutton

import androidx.compose.runtime.MutableState

/**
 * Shows or hides the advanced setup hint.
 */
class ToggleAdvancedSetupAction(private val showAdvancedSetupState: MutableState<Boolean>) : () -> Unit { override fun invoke() { showAdvancedSetupState.value = !showAdvancedSetupState.value } }
