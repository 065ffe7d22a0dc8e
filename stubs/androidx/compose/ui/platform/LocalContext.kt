package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

/** Stand-in for androidx.compose.ui.platform.LocalContext (compose ui-android); setContent provides the activity. */
val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
