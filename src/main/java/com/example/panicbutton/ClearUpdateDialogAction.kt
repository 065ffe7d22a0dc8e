/*
 * No-argument callback that closes the update dialog by setting its visibility state to false.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class ClearUpdateDialogAction(private val showUpdateDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { setShowUpdateDialog(showUpdateDialogState, false) } }
