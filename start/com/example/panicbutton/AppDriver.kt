package com.example.panicbutton

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import org.robolectric.Shadows.shadowOf

/**
 * Drives the started MainActivity the way a person does: the menu button, the drawer, taps on
 * texts. Work posted to the main looper (coroutines on Dispatchers.Main) runs between frames.
 */
class AppDriver(val activity: MainActivity) {
    /**
     * Non-null only after the activity has called setContent. Before that it throws.
     */
    val host get() = activity.composeHost!!

    /** Runs what is due on the main looper and draws frames, with a little real time for IO. */
    fun settle(rounds: Int = 3) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        host.render()
        // Real sleep gives work on other threads, such as IO, time to finish between rounds.
        Thread.sleep(15)
    }

    fun waitUntil(what: String, seconds: Long = 15, condition: () -> Boolean) {
        // nanoTime is monotonic, so a wall-clock change cannot move the deadline.
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (!condition()) {
            // On timeout, the message lists the texts on screen.
            check(System.nanoTime() < end) { "timed out waiting for $what; screen shows ${host.texts()}" }
            settle(1)
        }
    }

    /**
     * Matches a substring of any text, not the whole text.
     */
    fun shows(text: String) = host.texts().any { text in it }

    fun waitForText(text: String) = waitUntil("'$text'") { shows(text) }

    private fun nodeWith(text: String) =
        host.nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text in it.text } }

    /** The value typed in the text field labelled [label] ("" while it is not shown). */
    fun field(label: String): String = nodeWith(label)?.config?.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()

    /** Taps [word] inside the text containing [text] (a link in a clickable text), scrolling it into view first. */
    fun tapWord(text: String, word: String) {
        var node = nodeWith(text)!!
        // Scrolls only when part of the node is above or below the window.
        if (node.positionInRoot.y < 0 || node.positionInRoot.y + node.size.height > host.height) {
            val scroller = generateSequence(node.parent) { it.parent }.first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            // Scrolling by y minus a third of the height leaves the node about a third down. For
            // example, at height 1400 and y 2000 it scrolls by about 1533, so y ends near 467.
            scroller.config[SemanticsActions.ScrollBy].action!!.invoke(0f, node.positionInRoot.y - host.height / 3f)
            var last = Float.NaN
            // Scrolling counts as stopped when two reads in a row give the same y. NaN equals
            // nothing, so the first read never counts.
            waitUntil("scrolling to stop") { nodeWith(text)!!.positionInRoot.y.let { y -> (y == last).also { last = y } } }
            node = nodeWith(text)!!
        }
        val layout = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it) }.first()
        // word must occur in the text. indexOf gives -1 otherwise, and the bounding-box lookup
        // fails.
        val box = layout.getBoundingBox(layout.layoutInput.text.text.indexOf(word))
        host.click(node.positionInRoot.x + box.center.x, node.positionInRoot.y + box.center.y)
        settle()
    }

    /** Flips the switch in the row of [text]. */
    fun toggleNear(text: String) {
        val row = nodeWith(text)!!
        // This is the row's vertical span. The switch whose centre y falls inside it is taken, the
        // first one in tree order.
        val rows = row.positionInRoot.y..row.positionInRoot.y + row.size.height
        host.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null && it.positionInRoot.y + it.size.height / 2 in rows }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Opens the drawer with the top bar's menu button and picks [item]. */
    fun openScreen(item: String) {
        // The top-bar title shows that the screen is composed before the menu button is looked up.
        waitForText("Panic Button")
        val menu = host.nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Меню") == true }
        // A tap while the drawer is still closing only closes it, as on a phone: tap again then.
        repeat(3) {
            host.click(menu.boundsInRoot.center.x, menu.boundsInRoot.center.y)
            // The drawer counts as open when the item's left edge is at 0 or more and has stayed
            // still for three frames. A negative edge means closed.
            if (runCatching { waitForDrawer(item, 3) { it >= 0f } }.isSuccess) {
                host.clickText(item)
                // Waits for the drawer to close, so the next step sees the chosen screen.
                waitForDrawer(item, 15) { it < 0f }
                return
            }
        }
        error("the drawer does not open")
    }

    /** Waits until the drawer has stood still for a few frames with [item]'s left edge where [placed] wants it. */
    private fun waitForDrawer(item: String, seconds: Long, placed: (Float) -> Boolean) {
        var last: Float? = null
        var still = 0
        waitUntil("drawer to settle", seconds) {
            val left = host.boundsOfText(item)?.left
            // Any movement, a missing item or a wrong place resets the count.
            still = if (left != null && left == last && placed(left)) still + 1 else 0
            last = left
            still >= 3
        }
    }
}
