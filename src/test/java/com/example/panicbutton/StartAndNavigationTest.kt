/*
 * Opens every drawer item in turn and waits for a text that appears only on its screen.
 */
package com.example.panicbutton

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartAndNavigationTest {
    @Test
    fun everyDrawerItemOpensItsScreen() {
        // Builds the activity the same way startApp() does.
        val driver = AppDriver(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // linkedMapOf keeps this order, so Home is reached last, after the app has left it.
        val screens = linkedMapOf(
            "Settings" to "Відкладена тривога",
            "About" to "Про програму",
            "Instructions" to "Інструкція",
            "Share" to "Поділитися програмою",
            "Support" to "Підтримка",
            "Updates" to "Перевірити оновлення",
            "Home" to "Тривога",
        )
        for ((item, content) in screens) {
            driver.openScreen(item)
            driver.waitForText(content)
        }
    }
}
