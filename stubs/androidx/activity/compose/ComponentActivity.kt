package androidx.activity.compose

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.Density

/**
 * Stand-in for androidx.activity.compose.setContent (same signature): hosts the content in a
 * [HeadlessComposeHost] sized to the display, with the activity as LocalContext and a
 * LocalUriHandler that opens links with ACTION_VIEW through the activity.
 */
fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit,
) {
    val dm = resources.displayMetrics
    val activity = this
    val uriHandler = object : UriHandler {
        override fun openUri(uri: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
    composeHost?.close()
    // Ignores parent, which the real setContent uses as the composition's parent.
    composeHost = HeadlessComposeHost(dm.widthPixels, dm.heightPixels, Density(dm.density, 1f)) {
        CompositionLocalProvider(LocalContext provides activity, LocalUriHandler provides uriHandler, content = content)
    }
}
