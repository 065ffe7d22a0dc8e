/*
 * Opens the fixed project web page through the supplied UriHandler when invoked.
 */
package com.example.panicbutton

import androidx.compose.ui.platform.UriHandler

class OpenProjectPageClick(
    private val uriHandler: UriHandler
) : () -> Unit {
    override fun invoke() {
        uriHandler.openUri("https://vendor.example/software/panic-button")
    }
}
