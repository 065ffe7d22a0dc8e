package com.example.panicbutton

import androidx.compose.runtime.MutableState

/**
 * Shows or hides the advanced setup hint.
 */
class PanicScreenLambda15Action15(private val showAdvancedSetupState: MutableState<Boolean>) : () -> Unit { override fun invoke() { showAdvancedSetupState.value = !showAdvancedSetupState.value } }
