/*
 * Zero-argument callable that hands its captured context, coroutine scope, settings state and
 * three folder-identifier states to createDedicatedDriveFolder, with the target fixed to
 * FolderTarget.DELAYED. UI code can hold it as a plain () -> Unit without seeing these
 * dependencies.
 */
package com.example.panicbutton

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class CreateDelayedFolderAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val liveSettingsDelegate: State<PanicSettings>,
    private val delayedAlertFolderUriDelegate: MutableState<String>,
    private val wellnessFolderUriDelegate: MutableState<String>,
    private val intruderFolderIdDelegate: MutableState<String>,
) : () -> Unit {
    /**
     * All three folder states go through, not only the delayed one, because
     * createDedicatedDriveFolder takes each as a parameter; only the target argument picks the
     * delayed case.
     */
    override fun invoke() = createDedicatedDriveFolder(
        context = context,
        scope = scope,
        liveSettingsDelegate = liveSettingsDelegate,
        delayedAlertFolderUriDelegate = delayedAlertFolderUriDelegate,
        wellnessFolderUriDelegate = wellnessFolderUriDelegate,
        intruderFolderIdDelegate = intruderFolderIdDelegate,
        target = FolderTarget.DELAYED,
    )
}
