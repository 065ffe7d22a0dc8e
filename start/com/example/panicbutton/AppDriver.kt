package com.example.panicbutton

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/**
 * Drives the started MainActivity the way a person does: the menu button, the drawer, taps on
 * texts. Work posted to the main looper (coroutines on Dispatchers.Main) runs between frames.
 */
class AppDriver(val activity: MainActivity) {
    val host get() = activity.composeHost!!

    /** Runs what is due on the main looper and draws frames, with a little real time for IO. */
    fun settle(rounds: Int = 3) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        host.render()
        Thread.sleep(15)
    }

    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what; screen shows ${host.texts()}" }
            settle(1)
        }
    }

    fun shows(text: String) = host.texts().any { text in it }

    fun waitForText(text: String) = waitUntil("'$text'") { shows(text) }

    /** Opens the drawer with the top bar's menu button and picks [item]. */
    fun openScreen(item: String) {
        waitForText("Panic Button")
        val menu = host.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Меню") == true }
        host.click(menu.boundsInRoot.center.x, menu.boundsInRoot.center.y)
        waitForDrawer(item) { it >= 0f }
        host.clickText(item)
        waitForDrawer(item) { it < 0f }
    }

    /** Waits until the drawer has stopped moving with [item]'s left edge where [placed] wants it. */
    private fun waitForDrawer(item: String, placed: (Float) -> Boolean) {
        var last: Float? = null
        waitUntil("drawer to settle") {
            val left = host.boundsOfText(item)?.left
            (left != null && left == last && placed(left)).also { last = left }
        }
    }
}
