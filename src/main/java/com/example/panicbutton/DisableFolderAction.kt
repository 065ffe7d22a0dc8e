/*
 * Disconnects the chosen folder by closing the folder actions dialog, blanking the shown folder
 * URI, clearing the saved tree URI in a coroutine and showing a long toast.
 */
package com.example.panicbutton

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The launch is not awaited, so the toast appears without waiting for saveTreeUri(null) to finish.
 */
class DisableFolderAction(private val scope: CoroutineScope, private val context: Context, private val showFolderActionsDialogState: MutableState<Boolean>, private val folderUriState: MutableState<String>, private val prefs: AppPrefs) : () -> Unit { override fun invoke() { setShowFolderActionsDialog(showFolderActionsDialogState, false); setFolderUri(folderUriState, ""); scope.launch { prefs.saveTreeUri(null) }; Toast.makeText(context, "Папку відключено", Toast.LENGTH_LONG).show() } }
