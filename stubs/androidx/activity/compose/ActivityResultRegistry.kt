package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/**
 * Stand-in for androidx.activity.compose.rememberLauncherForActivityResult and
 * ManagedActivityResultLauncher: the launcher starts the contract's intent with
 * startActivityForResult under its own request code, and the [ComponentActivity] hands the
 * result back through the contract to [onResult].
 */
@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult = rememberUpdatedState(onResult)
    // The contract is captured once per activity here. The real launcher follows a changed
    // contract.
    val launcher = remember(activity) {
        ManagedActivityResultLauncher(activity, contract) { currentOnResult.value(it) }
    }
    DisposableEffect(launcher) { onDispose { launcher.unregister() } }
    return launcher
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    val contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
) {
    private val requestCode = activity.registerForResult { resultCode, data -> onResult(contract.parseResult(resultCode, data)) }

    fun launch(input: I) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
    }

    internal fun unregister() = activity.unregisterForResult(requestCode)
}
