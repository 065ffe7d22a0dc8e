/*
 * Saves root mode as enabled, then opens Settings on a system without su. It expects the
 * su-not-found status line and a disabled switch that reads Off. The saved flag must therefore not
 * keep the switch on when root is unavailable.
 */
package com.example.panicbutton

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The tests run without `su` on the PATH (see the pom's surefire settings), like a phone without root.
@RunWith(RobolectricTestRunner::class)
class RootDetectionTest {
    @Test
    fun withoutRootTheStatusShowsAndRootModeIsSwitchedOff() {
        runBlocking { AppPrefs(app).save(PanicSettings(rootModeEnabled = true)) }
        val driver = startApp()
        driver.openScreen("Settings")
        driver.waitForText("Root недоступний: su не знайдено")
        // single() fails on zero or several matches, so exactly one switch on the screen may carry
        // the Disabled property.
        val switch = driver.host.nodes().single {
            it.config.getOrNull(SemanticsProperties.ToggleableState) != null && it.config.getOrNull(SemanticsProperties.Disabled) != null
        }
        assertEquals(ToggleableState.Off, switch.config[SemanticsProperties.ToggleableState])
    }
}
