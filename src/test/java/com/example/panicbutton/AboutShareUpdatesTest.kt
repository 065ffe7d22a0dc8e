/*
 * Robolectric tests of the About, Share and Updates screens, driven through the app's test driver.
 * A local UpdateServer is reached through the panicbutton.server property, which updateServerBase
 * reads, and it is stopped after each test. Links are checked through the ACTION_VIEW intent the
 * activity starts, and sharing through the chooser intent that sharePlainText builds.
 */
package com.example.panicbutton

import android.content.Intent
import android.net.Uri
import android.os.Build
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.UpdateServer

@RunWith(RobolectricTestRunner::class)
class AboutShareUpdatesTest {
    private val download = "https://downloads.example/panic-button-1.1.apk"
    private var server: UpdateServer? = null

    /**
     * Starts a server that reports version as the newest and download as its address. The property
     * is set before startApp, so the app's first request already goes there.
     */
    private fun serverWithNewest(version: String) = UpdateServer(version, download).start().also {
        server = it
        System.setProperty("panicbutton.server", it.baseUrl)
    }

    @After
    fun stopServer() {
        // Clearing the property sends later tests back to the default host.
        System.clearProperty("panicbutton.server")
        server?.stop()
    }

    /**
     * Consumes the next started activity and returns its data only if it is a view intent. It
     * returns null when nothing was started, which the later-button check relies on.
     */
    private fun AppDriver.opened(): Uri? = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.data

    @Test
    fun aboutLinksAndShareOpenTheirScreens() {
        val driver = startApp()
        driver.openScreen("About")
        driver.tapWord("Питання та відгуки", "форумі")
        assertEquals(Uri.parse("https://forum.example/viewtopic.php?t=1"), driver.opened())
        driver.host.clickText("Сторінка проєкту")
        assertEquals(Uri.parse("https://vendor.example/software/panic-button"), driver.opened())

        driver.openScreen("Share")
        driver.host.clickText("Поділитися")
        // The title and inner intent are what sharePlainText put into the chooser, and the shared
        // text must also be visible on the screen.
        val chooser = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Поділитися Panic Button", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", shared.action to shared.type)
        driver.waitForText(shared.getStringExtra(Intent.EXTRA_TEXT)!!)
    }

    @Test
    fun startPingsTheServerAndAnOlderVersionIsOfferedTheUpdate() {
        val server = serverWithNewest("1.1")
        val driver = startApp()
        // The app pings the server on start, and single() fails if it pinged more than once.
        driver.waitUntil("ping") { server.pings.isNotEmpty() }
        val ping = server.pings.single()
        assertEquals(listOf(getInstallId(app), "1.0", "${Build.MANUFACTURER} ${Build.MODEL}"),
            listOf(ping["install_id"], ping["app_version"], ping["device_model"]))

        driver.openScreen("Updates")
        driver.host.clickText("Перевірити оновлення")
        driver.waitForText(download)
        // Tapping the address in the dialog text and pressing the open button must each start a
        // view of the same download.
        driver.tapWord("Доступна нова версія", download)
        assertEquals(Uri.parse(download), driver.opened())
        driver.host.clickText("Відкрити")
        assertEquals(Uri.parse(download), driver.opened())
        driver.waitUntil("dialog closed") { !driver.shows(download) }

        driver.host.clickText("Перевірити оновлення")
        driver.waitForText("Пізніше")
        driver.host.clickText("Пізніше")
        driver.waitUntil("dialog closed") { !driver.shows(download) }
        assertNull(driver.opened())
    }

    @Test
    fun theNewestVersionIsToldItIsUpToDate() {
        // The newest version equals the app's own 1.0, so the check ends in the up-to-date toast,
        // not the dialog.
        serverWithNewest("1.0")
        val driver = startApp()
        driver.openScreen("Updates")
        driver.host.clickText("Перевірити оновлення")
        driver.waitForToast("У вас остання версія")
    }
}
