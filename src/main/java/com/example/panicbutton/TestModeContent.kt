/*
 * Renders the anti-theft test-mode notice as a title, a warning paragraph and a request text in
 * which one word is an underlined link. The link target is stored as a string annotation tagged
 * "URL" on that word. The full annotated string and the UriHandler go to AboutForumLinkClick,
 * which handles taps on the ClickableText.
 */
package com.example.panicbutton

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

internal class TestModeContent(
    private val uriHandler: UriHandler
) {
    /**
     * As a composable, this must run inside a composition, and its typography and colours come
     * from the surrounding MaterialTheme.
     */
    @Composable
    fun Content() {
        Column(Modifier.padding(14.dp)) {
            Text("Тестовий режим", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))
            Text(
                "Функція протиугону зараз працює у тестовому режимі і може спрацьовувати не на всіх телефонах однаково.",
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(8.dp))
            val forumText = buildAnnotatedString {
                append("Будь ласка, напишіть на ")
                // The annotation spans only the text appended before pop(), so the "URL" tag
                // covers just the underlined word; AboutForumLinkClick gets the whole string and the
                // same tag to find it.
                pushStringAnnotation(
                    tag = "URL",
                    annotation = "https://forum.example/viewtopic.php?t=1"
                )
                // The style block sits inside the open annotation, so the same characters get the
                // primary colour, the underline and the URL tag.
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.colorScheme.primary,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append("форум")
                }
                // Closes the "URL" annotation around the link text
                pop()
                append(
                    ", чи спрацювало у вас, чи ні, а також вкажіть модель телефону, версію Android і одну чи дві SIM ви використовували."
                )
            }

            // ClickableText passes the tapped character offset to onClick. The handler gets this
            // same forumText, so the offset lines up with the annotation range.
            ClickableText(
                text = forumText,
                style = MaterialTheme.typography.bodyMedium,
                onClick = AboutForumLinkClick(forumText, uriHandler)
            )
        }
    }
}
