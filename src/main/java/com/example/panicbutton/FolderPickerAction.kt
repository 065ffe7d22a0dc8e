/*
 * Starts choosing the main folder by closing the folder actions dialog, recording
 * FolderTarget.MAIN as the pending target and then launching the folder picker with a null
 * starting location.
 */
package com.example.panicbutton

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

class FolderPickerAction(private val folderPicker: ManagedActivityResultLauncher<Uri?, Uri?>, private val showFolderActionsDialogState: MutableState<Boolean>, private val pendingFolderTargetState: MutableState<FolderTarget>) : () -> Unit { override fun invoke() { setShowFolderActionsDialog(showFolderActionsDialogState, false); setPendingFolderTarget(pendingFolderTargetState, FolderTarget.MAIN); folderPicker.launch(null) } }
