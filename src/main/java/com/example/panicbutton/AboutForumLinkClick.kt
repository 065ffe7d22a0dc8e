/*
 * Handles a tap at a character offset of the about text by opening the URL annotation there, if
 * one exists.
 */
package com.example.panicbutton

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString

class AboutForumLinkClick(
    private val aboutForumText: AnnotatedString,
    private val uriHandler: UriHandler
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        aboutForumText.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
            uriHandler.openUri(it.item)
        }
    }
}
