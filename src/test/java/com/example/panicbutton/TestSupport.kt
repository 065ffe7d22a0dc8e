package com.example.panicbutton

import android.app.Activity
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.FileDocumentsProvider

val app get() = RuntimeEnvironment.getApplication()

fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

fun startApp() = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())

fun stored() = runBlocking { AppPrefs(app).settingsFlow.first() }

fun documents(): FileDocumentsProvider =
    Robolectric.buildContentProvider(FileDocumentsProvider::class.java).create(FileDocumentsProvider.providerInfo()).get()

fun AppDriver.waitForToast(text: String) =
    waitUntil("toast '$text'") { ShadowToast.getTextOfLatestToast()?.contains(text) == true }

/** Taps [button] and answers the activity it starts for a result, as the system screen would. */
fun AppDriver.answer(button: String, data: Intent?, resultCode: Int = Activity.RESULT_OK): Intent {
    host.clickText(button)
    settle()
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, resultCode, data)
    settle()
    return request.intent
}

/** Picks the main folder for records on the Settings screen, as a user does. */
fun AppDriver.pickMainFolder(tree: Uri = FileDocumentsProvider.treeUri()) {
    answer("Вибрати папку для записів", Intent().setData(tree))
    waitUntil("folder stored") { stored().driveTreeUri == tree.toString() }
}
