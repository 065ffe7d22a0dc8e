/*
 * No-argument callback that only hides the folder actions dialog by setting its state to false.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState

class HideFolderActionsDialogAction(private val showFolderActionsDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { setShowFolderActionsDialog(showFolderActionsDialogState, false) } }
