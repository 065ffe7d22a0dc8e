/*
 * Closes the update dialog, then opens the stored update URL through the Compose UriHandler,
 * skipping the open when that URL is empty or only whitespace.
 */
package com.example.panicbutton

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

class OpenUpdateUrlAction(private val uriHandler: UriHandler, private val showUpdateDialogState: MutableState<Boolean>, private val updateUrlState: MutableState<String>) : () -> Unit { override fun invoke() { setShowUpdateDialog(showUpdateDialogState, false); if (getUpdateUrl(updateUrlState).isNotBlank()) uriHandler.openUri(getUpdateUrl(updateUrlState)) } }
