/*
 * Checks the wellness-check form on Settings. A full save stores the phone, message, interval,
 * prompt style, SMS and audio flags and a WellnessCheck sub-folder, plus a token and a next-check
 * time counted from the moment of saving. The next-check time is shown as text, and the interval
 * field is normalised. A second test shows that an interval of zero or blank is refused and
 * wellness stays disabled.
 */
package com.example.panicbutton

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WellnessCheckTest {
    @Test
    fun savedWellnessCheckIsScheduledFromNow() {
        val docs = documents()
        val driver = startApp()
        driver.openScreen("Settings")
        driver.pickMainFolder()
        driver.toggleNear("Увімкнути контроль самопочуття")
        driver.host.setTextOf("Телефон для контролю самопочуття", "+380931112233")
        driver.host.setTextOf("Повідомлення контролю самопочуття", "Перевірте мене {map}")
        // A leading space and zero are typed on purpose. They must come back as "3" both in
        // storage and in the field.
        driver.host.setTextOf("Інтервал перевірки, годин", " 03")
        driver.host.clickText("SMS контакту")
        driver.host.clickText("Запис аудіо")
        // This choice is stored as "shade_sound".
        driver.host.clickText("У шторці зі звуком")
        driver.host.clickText("Створити підпапку WellnessCheck")
        driver.waitForText("Підпапка WellnessCheck підключена")
        assertTrue(docs.fileOf("WellnessCheck").isDirectory)

        // The time before saving is the lower bound for the scheduled check.
        val before = System.currentTimeMillis()
        driver.host.clickText("Зберегти контроль самопочуття")
        driver.waitForToast("Налаштування збережено")
        val saved = stored()
        assertEquals(listOf("true", "+380931112233", "Перевірте мене {map}", "3", "shade_sound", "true", "true"),
            listOf("${saved.wellnessEnabled}", saved.wellnessPhone, saved.wellnessMessageTemplate, saved.wellnessIntervalHours,
                saved.wellnessPromptStyle, "${saved.wellnessSendSms}", "${saved.wellnessRecordAudio}"))
        // 3 hours is 3 × 3,600,000 = 10,800,000 ms. The next check must fall between before-save
        // plus that and now plus that.
        assertTrue(saved.wellnessNextCheckAt in before + 3 * 3_600_000L..System.currentTimeMillis() + 3 * 3_600_000L)
        assertTrue(saved.wellnessToken.isNotBlank())
        assertTrue(saved.wellnessFolderUri.endsWith("WellnessCheck"))
        // The screen shows the stored next-check time, formatted by panicScreenFormatDateTime.
        driver.waitForText("Наступна перевірка: ${panicScreenFormatDateTime(saved.wellnessNextCheckAt)}")
        assertEquals("3", driver.field("Інтервал перевірки, годин"))
    }

    @Test
    fun zeroOrBlankIntervalIsRefused() {
        val driver = startApp()
        driver.openScreen("Settings")
        driver.toggleNear("Увімкнути контроль самопочуття")
        // Zero and blank input must both be refused with the same toast.
        for (interval in listOf("0", "")) {
            driver.host.setTextOf("Інтервал перевірки, годин", interval)
            driver.host.clickText("Зберегти контроль самопочуття")
            driver.waitForToast("Інтервал перевірки: ціле число годин, не менше 1")
            // Clears the latest toast, so the second round waits for a new toast instead of
            // matching the first one.
            org.robolectric.shadows.ShadowToast.reset()
        }
        // The switch was flipped, but no save succeeded, so wellness stays disabled in storage.
        assertFalse(stored().wellnessEnabled)
    }
}
