package com.example.panicbutton

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Makes the target's sub-folder ("DelayedAlert" or "WellnessCheck") inside the chosen main folder
 * (the stored driveTreeUri) and puts its URI into the target's state. MAIN has no sub-folder.
 * The intruder folder is not made here.
 */
fun createDedicatedDriveFolder(
    context: Context,
    scope: CoroutineScope,
    liveSettingsDelegate: State<PanicSettings?>,
    delayedAlertFolderUriDelegate: MutableState<String>,
    wellnessFolderUriDelegate: MutableState<String>,
    intruderFolderIdDelegate: MutableState<String>,
    target: FolderTarget,
) {
    val name = when (target) {
        FolderTarget.DELAYED -> "DelayedAlert"
        FolderTarget.WELLNESS -> "WellnessCheck"
        FolderTarget.MAIN -> return
    }
    val treeText = liveSettingsDelegate.value?.driveTreeUri.orEmpty()
    if (treeText.isBlank()) {
        Toast.makeText(context, "Спочатку виберіть основну папку для записів", Toast.LENGTH_LONG).show()
        return
    }
    scope.launch {
        val tree = Uri.parse(treeText)
        val created = withContext(Dispatchers.IO) {
            try {
                DocumentsContract.createDocument(
                    context.contentResolver,
                    DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree)),
                    Document.MIME_TYPE_DIR,
                    name,
                )
            } catch (e: Exception) {
                Log.e("PanicButton", "Creating $name failed", e)
                null
            }
        }
        if (created == null) {
            Toast.makeText(context, "Не вдалося створити підпапку $name", Toast.LENGTH_LONG).show()
            return@launch
        }
        if (target == FolderTarget.DELAYED) delayedAlertFolderUriDelegate.value = created.toString()
        if (target == FolderTarget.WELLNESS) wellnessFolderUriDelegate.value = created.toString()
        Toast.makeText(context, "Підпапку $name створено", Toast.LENGTH_LONG).show()
    }
}
