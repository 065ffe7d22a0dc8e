/*
 * Checks the delayed-alert part of Settings. The first test fills the phone and message fields,
 * ticks SMS and audio, and creates a DelayedAlert sub-folder inside the picked main folder. It
 * then saves and reads the stored settings back. The second test taps the sub-folder button with
 * no main folder chosen and expects a toast and an empty folder URI. Both tests drive the screen
 * through AppDriver taps and read the result with stored().
 */
package com.example.panicbutton

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DelayedAlertSettingsTest {
    @Test
    fun savesTheDelayedAlertAndMakesItsSubFolder() {
        val docs = documents()
        val driver = startApp()
        driver.openScreen("Settings")
        // The sub-folder is created inside this main folder, so the folder has to be picked before
        // the sub-folder button can succeed.
        driver.pickMainFolder()
        driver.host.setTextOf("Телефон для відкладеної тривоги", "+380671234567")
        driver.host.setTextOf("Повідомлення відкладеної тривоги", "Не відповідаю {time}")
        driver.host.clickText("Надіслати SMS")
        driver.host.clickText("Записати аудіо")
        driver.host.clickText("Створити підпапку DelayedAlert")
        driver.waitForText("Підпапка DelayedAlert підключена")
        // The documents provider keeps its documents as real files, so the new sub-folder is
        // checked as a directory on disk.
        assertTrue(docs.fileOf("DelayedAlert").isDirectory)

        driver.host.clickText("Зберегти відкладену тривогу")
        driver.waitForToast("Налаштування збережено")
        val saved = stored()
        // The two booleans are turned into strings so all four fields compare in one list, and the
        // {time} placeholder must be stored as typed.
        assertEquals(listOf("+380671234567", "Не відповідаю {time}", "true", "true"),
            listOf(saved.delayedAlertPhone, saved.delayedAlertMessageTemplate, "${saved.delayedAlertSendSms}", "${saved.delayedAlertRecordAudio}"))
        assertTrue(saved.delayedAlertFolderUri, saved.delayedAlertFolderUri.endsWith("DelayedAlert"))
    }

    @Test
    fun subFolderNeedsTheMainFolder() {
        documents()
        val driver = startApp()
        driver.openScreen("Settings")
        driver.host.clickText("Створити підпапку DelayedAlert")
        driver.waitForToast("Спочатку виберіть основну папку для записів")
        // An empty URI shows that the refused tap stored no sub-folder.
        assertEquals("", stored().delayedAlertFolderUri)
    }
}
