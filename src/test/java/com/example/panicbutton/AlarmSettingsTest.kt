/*
 * Robolectric tests of the alarm settings form. A valid save must reach storage and refill the
 * form on the next start. A chunk length with no digits must be refused, with nothing stored.
 */
package com.example.panicbutton

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmSettingsTest {
    @Test
    fun savedAlarmSettingsShowOnTheNextStart() {
        val driver = startApp()
        driver.waitForText("Номер телефону для тривоги")
        driver.host.setTextOf("Номер телефону для тривоги", "+380501112233")
        driver.host.setTextOf("Шаблон SMS", "Допоможіть {time} {map}")
        // The stored value is 10: the letter and the trailing space are dropped and only the
        // digits are kept.
        driver.host.setTextOf("Тривалість фрагмента запису, хв", "1x0 ")
        // The Bluetooth switch maps to preferExternalMic, which is asserted as true below.
        driver.toggleNear("Використовувати Bluetooth")
        driver.host.clickText("Зберегти налаштування тривоги")
        driver.waitForToast("Налаштування збережено")
        val saved = stored()
        assertEquals(listOf("+380501112233", "Допоможіть {time} {map}", "10", "true"),
            listOf(saved.contactNumber, saved.messageTemplate, saved.chunkMinutes, saved.preferExternalMic.toString()))

        val again = startApp()
        // A new driver reads from storage, and the wait is needed because the form fills only
        // after the stored settings load.
        again.waitUntil("stored form") { again.field("Номер телефону для тривоги") == "+380501112233" }
        assertEquals("10", again.field("Тривалість фрагмента запису, хв"))
    }

    @Test
    fun blankChunkIsRefusedAndNothingIsSaved() {
        val driver = startApp()
        driver.waitForText("Номер телефону для тривоги")
        driver.host.setTextOf("Номер телефону для тривоги", "+380509999999")
        // The input has no digits at all, so the chunk is blank and the save stops at the toast.
        driver.host.setTextOf("Тривалість фрагмента запису, хв", "хв")
        driver.host.clickText("Зберегти налаштування тривоги")
        driver.waitForToast("Тривалість фрагмента: ціле число хвилин, не менше 1")
        // The phone typed before the refused save is not stored either, so the save is all or
        // nothing.
        assertEquals("", stored().contactNumber)
    }
}
