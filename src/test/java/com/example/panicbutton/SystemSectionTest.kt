/*
 * Exercises the system part of Settings. It covers picking, changing and disconnecting the main
 * folder through its dialog, Google sign-in and sign-out, and the security-log dialog. It also
 * covers shortcut buttons that start system settings intents, the help dialogs, the advanced-hints
 * toggle and the SMS status line. Each test opens Settings through settings() and drives it by
 * taps. Activities the app starts for a result are answered with answer(), and outcomes are read
 * back with stored().
 */
package com.example.panicbutton

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.example.panicbutton.receiver.IntruderAdminReceiver
import com.google.android.gms.auth.api.signin.GoogleSignIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FileDocumentsProvider

@RunWith(RobolectricTestRunner::class)
class SystemSectionTest {
    /**
     * apply hands back the driver once Settings is open.
     */
    private fun settings() = startApp().apply { openScreen("Settings") }

    @Test
    fun mainFolderIsPickedChangedAndDisconnected() {
        documents()
        val driver = settings()
        driver.pickMainFolder()
        // The label carries the tree URI, so matching it proves which folder is connected.
        val label = "Папка для записів: ${FileDocumentsProvider.treeUri()}"
        driver.waitForText(label)

        driver.host.clickText(label)
        driver.waitForText("Скасувати")
        driver.host.clickText("Скасувати")
        // The dialog counts as closed once its disconnect button is gone.
        driver.waitUntil("dialog closed") { !driver.shows("Відключити") }

        // A second tree URI under the same authority, with the document ID "Other".
        val other = DocumentsContract.buildTreeDocumentUri(FileDocumentsProvider.AUTHORITY, "Other")
        driver.host.clickText(label)
        driver.waitForText("Вибрати іншу папку")
        // answer returns the intent the app started, so the picker's action can be checked.
        val picker = driver.answer("Вибрати іншу папку", Intent().setData(other))
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        driver.waitUntil("other folder stored") { stored().driveTreeUri == other.toString() }

        // After the change, the label shows the new URI.
        driver.host.clickText("Папка для записів: $other")
        driver.waitForText("Відключити")
        driver.host.clickText("Відключити")
        driver.waitForToast("Папку відключено")
        driver.waitForText("Вибрати папку для записів")
        // Disconnecting stores an empty string as the folder URI.
        driver.waitUntil("folder cleared") { stored().driveTreeUri == "" }
    }

    @Test
    fun googleSignInIsStoredShownAndCleared() {
        val driver = settings()
        // The sign-in result carries the account email. The app must store it and show it on the
        // sign-out button.
        driver.answer("Увійти через Google", GoogleSignIn.resultIntentFor("anna@example.com"))
        driver.waitForText("Вийти з Google (anna@example.com)")
        assertEquals("anna@example.com", stored().googleAccountEmail)

        driver.host.clickText("Вийти з Google (anna@example.com)")
        driver.waitForToast("Ви вийшли з Google")
        driver.waitForText("Увійти через Google")
        assertEquals("", stored().googleAccountEmail)
    }

    @Test
    fun securityLogDialogShowsAndClearsTheLog() {
        // The entry is written before the app starts, so the dialog has something to show.
        runBlocking { AppPrefs(app).appendSecurityLog("[test] перший запис") }
        val driver = settings()
        driver.host.clickText("Журнал безпеки")
        driver.waitForText("[test] перший запис")
        driver.host.clickText("Очистити журнал")
        driver.waitForToast("Журнал очищено")
        // shows() matches substrings, so part of the entry is enough to detect that the dialog
        // closed.
        driver.waitUntil("dialog closed") { !driver.shows("перший запис") }
        assertEquals("", runBlocking { AppPrefs(app).getSecurityLog() })
    }

    @Test
    fun shortcutsOpenTheirSystemScreens() {
        val driver = settings()
        // linkedMapOf keeps click order, and the device-admin button comes last.
        val expected = linkedMapOf(
            "Відомості про застосунок" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "Налаштування сповіщень" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            "Вимкнути оптимізацію батареї" to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            "Відкрити спеціальні можливості" to Settings.ACTION_ACCESSIBILITY_SETTINGS,
            "Показ поверх інших вікон" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            "Налаштування безпеки" to Settings.ACTION_SECURITY_SETTINGS,
            "Увімкнути адміністратора пристрою" to DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
        )
        for ((button, action) in expected) {
            driver.host.clickText(button)
            // nextStartedActivity removes the intent it returns, so each click is checked only
            // against its own intent. The button text is the failure message.
            assertEquals(button, action, shadowOf(driver.activity).nextStartedActivity?.action)
        }
        // The loop already consumed the device-admin intent, so the button is tapped again to
        // inspect its extra.
        driver.host.clickText("Увімкнути адміністратора пристрою")
        val admin = shadowOf(driver.activity).nextStartedActivity
        // The extra must name IntruderAdminReceiver in this app as the admin component.
        assertEquals(ComponentName(app, IntruderAdminReceiver::class.java),
            admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
    }

    @Test
    fun helpDialogsAdvancedHintAndLockScreenLine() {
        val driver = settings()
        // Each help button opens a dialog with the given title, and that dialog closes with its
        // acknowledge button.
        for ((button, title) in listOf("Як дозволити SMS" to "Дозвіл на SMS", "Інструкція з системного доступу" to "Системний доступ")) {
            driver.host.clickText(button)
            driver.waitForText(title)
            driver.host.clickText("Зрозуміло")
            driver.waitUntil("$title closed") { !driver.shows(title) }
        }
        driver.host.clickText("Показати додаткові поради")
        driver.waitForText("Сховати додаткові поради")

        // The lock-screen photo line is the one plain text line (not a field) that reacts to a tap.
        val line = driver.host.nodes().first {
            // A missing Role rules out buttons and switches, and a missing EditableText rules out
            // text fields. Only clickable plain text is left.
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Role) == null &&
                it.config.getOrNull(SemanticsProperties.Text) != null && it.config.getOrNull(SemanticsProperties.EditableText) == null
        }
        // The hide-hints button's Y position is read again on each call, because scrolling moves
        // it.
        val lastButton = { driver.host.nodes().first { "Сховати додаткові поради" in it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }.positionInRoot.y }
        // Before the tap, the button lies below the host's visible height.
        assertTrue(lastButton() > driver.host.height)
        // The line's click action is invoked directly rather than through a tap at coordinates.
        line.config[SemanticsActions.OnClick].action!!.invoke()
        // The tap must scroll until the last button of the system section is inside the visible
        // height.
        driver.waitUntil("scrolled to the system section") { lastButton() < driver.host.height }
    }

    @Test
    fun smsStatusLineFollowsThePermission() {
        val driver = settings()
        // single() requires exactly one line starting with "SMS: ".
        val before = driver.host.texts().single { it.startsWith("SMS: ") }
        grant(Manifest.permission.SEND_SMS)
        // Leaving and reopening Settings lets it read the permission again. The line must change
        // with no other input.
        driver.openScreen("Home")
        driver.openScreen("Settings")
        assertNotEquals(before, driver.host.texts().single { it.startsWith("SMS: ") })
    }
}
