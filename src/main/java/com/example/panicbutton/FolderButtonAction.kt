package com.example.panicbutton

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Main folder button: without a folder it opens the picker for MAIN; with one it shows the
 * folder actions dialog (another folder, disconnect, cancel).
 */
class FolderButtonAction(private val folderPicker: ManagedActivityResultLauncher<Uri?, Uri?>, private val folderUriState: MutableState<String>, private val pendingFolderTargetState: MutableState<FolderTarget>, private val showFolderActionsDialogState: MutableState<Boolean>) : () -> Unit { override fun invoke() { if (folderUriState.value.isBlank()) { setPendingFolderTarget(pendingFolderTargetState, FolderTarget.MAIN); folderPicker.launch(null) } else setShowFolderActionsDialog(showFolderActionsDialogState, true) } }
