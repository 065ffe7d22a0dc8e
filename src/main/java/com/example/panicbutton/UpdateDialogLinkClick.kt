/*
 * Handles a click at a character offset in the update dialog text by opening the first URL-tagged
 * annotation that covers that offset; a click outside every link does nothing.
 */
package com.example.panicbutton

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString

class UpdateDialogLinkClick(private val updateDialogText: AnnotatedString, private val uriHandler: UriHandler) : (Int) -> Unit { override fun invoke(offset: Int) { updateDialogText.getStringAnnotations(tag = "URL", start = offset, end = offset).firstOrNull()?.let { uriHandler.openUri(it.item) } } }
