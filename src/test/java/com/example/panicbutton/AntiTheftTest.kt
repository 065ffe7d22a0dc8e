/*
 * Robolectric tests of the anti-theft SIM check run from the settings screen. Each test starts
 * with SMS enabled, permission to send SMS and read phone state, and one inserted SIM.
 * rememberedAndSaved stores that SIM set and the anti-theft settings, then the tests swap SIMs and
 * press the manual check. Outcomes are read from sent messages and from the security log.
 */
package com.example.panicbutton

import android.Manifest
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AntiTheftTest {
    @Before
    fun phone() {
        enableSms()
        // READ_PHONE_STATE lets the subscription list be read. Without it the fingerprint is null
        // and the check logs sim_unreadable.
        grant(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE)
        insertSims(sim(1, "89380001"))
    }

    private fun AppDriver.check(): AppDriver {
        // Clears earlier toasts so the next waitForToast sees this check's toast, not one from
        // before.
        ShadowToast.reset()
        host.clickText("Перевірити SIM зараз")
        return this
    }

    private fun rememberedAndSaved() = startApp().apply {
        openScreen("Settings")
        toggleNear("Надіслати SMS, якщо змінено SIM-картку")
        host.setTextOf("Номер для SMS протиугону", "+380661234567")
        host.setTextOf("Текст SMS протиугону", "Нова SIM о {time}, де: {map}")
        host.clickText("Запам’ятати поточні SIM")
        waitForToast("Поточні SIM запам’ятовано")
        // Remembering the SIMs leaves the card with unsaved changes, and the save that follows
        // must clear that notice.
        waitForText("Є незбережені зміни протиугону")
        host.clickText("Зберегти налаштування протиугону")
        waitForToast("Налаштування протиугону збережено")
        waitUntil("saved") { !shows("Є незбережені зміни протиугону") }
    }

    @Test
    fun changedSimsTextTheAntiTheftPhoneOncePerNewSet() {
        val driver = rememberedAndSaved()
        insertSims(sim(2, "89380002"))
        driver.check()
        val (to, text) = deliverNextSms(driver.activity)
        driver.waitForToast("Ручну перевірку виконано")
        assertEquals("+380661234567", to)
        // No location exists here, so {map} becomes the fixed fallback word, and {time} must match
        // the yyyy-MM-dd HH:mm:ss stamp.
        assertTrue(text, Regex("Нова SIM о \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d, де: невідомо").matches(text))

        // The same new SIM is checked again, which stops at already_alarmed, so no second SMS goes
        // out.
        driver.check().waitForToast("Ручну перевірку виконано")
        assertTrue(noSmsSent(driver.activity))

        driver.host.clickText("Журнал безпеки")
        driver.waitForText("Anti-theft SIM change alarm")
        assertTrue(driver.shows("result=already_alarmed"))
    }

    @Test
    fun unchangedOrDisabledCheckIsOnlyLogged() {
        val driver = rememberedAndSaved()
        driver.check().waitForToast("Ручну перевірку виконано")
        // Switching the feature off before the swap must make the next check log disabled and send
        // nothing, even though the SIM changed.
        driver.toggleNear("Надіслати SMS, якщо змінено SIM-картку")
        insertSims(sim(2, "89380002"))
        driver.check().waitForToast("Ручну перевірку виконано")
        assertTrue(noSmsSent(driver.activity))
        driver.host.clickText("Журнал безпеки")
        driver.waitForText("result=sim_unchanged")
        assertTrue(driver.shows("result=disabled"))
    }

    @Test
    fun testModeForumLinkOpens() {
        val driver = startApp()
        driver.openScreen("Settings")
        driver.tapWord("напишіть на форум", "форум")
        val opened = shadowOf(driver.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://forum.example/viewtopic.php?t=1"), opened.data)
    }
}
