package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext

/** Stand-in for androidx.compose.ui.res.stringResource (compose ui-android): the string from the Android resources. */
@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String = LocalContext.current.getString(id)
