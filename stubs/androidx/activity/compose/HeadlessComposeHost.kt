@file:OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)

package androidx.activity.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.PlatformContext
import androidx.compose.ui.platform.PlatformRootForTest
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.scene.CanvasLayersComposeScene
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.scene.ComposeSceneContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.Color
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import org.jetbrains.skia.Surface
import java.io.File

/**
 * Stand-in for the activity's window (part of the androidx.activity.compose stand-in): a headless
 * CanvasLayersComposeScene (what ImageComposeScene wraps) plus a PlatformContext that reports its
 * RootForTest, so tests can reach the semantics tree. Coroutines of the composition (effects,
 * rememberCoroutineScope) run on Dispatchers.Main, the Android main looper, as on a phone;
 * [render] also runs the work that is already due.
 */
class HeadlessComposeHost(
    val width: Int,
    val height: Int,
    density: Density,
    /** The composable handed to setContent, with its locals (tests may re-host it, e.g. in runComposeUiTest). */
    val content: @Composable () -> Unit,
) : AutoCloseable {
    private val roots = LinkedHashSet<PlatformRootForTest>()
    private val surface = Surface.makeRasterN32Premul(width, height)
    private val size = IntSize(width, height)

    private val platformContext = object : PlatformContext by PlatformContext.Empty {
        override val windowInfo = object : WindowInfo {
            override val isWindowFocused = true
            override val containerSize = size
        }
        override val rootForTestListener = object : PlatformContext.RootForTestListener {
            override fun onRootForTestCreated(root: PlatformRootForTest) { roots += root }
            override fun onRootForTestDisposed(root: PlatformRootForTest) { roots -= root }
        }
    }

    val scene: ComposeScene = CanvasLayersComposeScene(
        density = density,
        size = size,
        coroutineContext = Dispatchers.Main,
        composeSceneContext = object : ComposeSceneContext {
            override val platformContext get() = this@HeadlessComposeHost.platformContext
        },
    ).also { it.setContent(content) }

    /** Runs pending recomposition/layout/effects and draws a frame. */
    fun render(nanoTime: Long = System.nanoTime()): Image {
        surface.canvas.clear(Color.WHITE)
        scene.render(surface.canvas.asComposeCanvas(), nanoTime)
        return surface.makeImageSnapshot()
    }

    fun renderPng(file: File): File {
        val bytes = render().encodeToData(EncodedImageFormat.PNG)!!.bytes
        file.absoluteFile.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return file
    }

    /** Mouse press+release at pixel coordinates. */
    fun click(x: Float, y: Float) {
        val p = Offset(x, y)
        scene.sendPointerEvent(PointerEventType.Move, p)
        scene.sendPointerEvent(PointerEventType.Press, p)
        scene.sendPointerEvent(PointerEventType.Release, p)
    }

    /** Merged semantics nodes of all roots (like ui-test's onAllNodes). */
    fun nodes(): List<SemanticsNode> {
        render() // make sure the tree is up to date
        return roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    fun texts(): List<String> = nodes().flatMap { textsOf(it) }

    fun boundsOfText(text: String): Rect? = nodeWithText(text)?.boundsInRoot

    /**
     * Clicks the node showing [text]: a real pointer press/release at its centre when that is on
     * screen, else (scrolled out of view) the OnClick action of the node or of its nearest parent
     * that has one.
     */
    fun clickText(text: String) {
        val node = nodeWithText(text) ?: error("no node with text '$text'; have ${texts()}")
        val b = node.boundsInRoot
        if (!b.isEmpty && b.center.x in 0f..width.toFloat() && b.center.y in 0f..height.toFloat()) {
            click(b.center.x, b.center.y)
        } else {
            check(performClickAction(text)) { "'$text' is off screen and has no click action" }
        }
    }

    /** Invokes the semantics OnClick action of the node showing [text], or of its nearest parent that has one. */
    fun performClickAction(text: String): Boolean =
        generateSequence(nodeWithText(text)) { it.parent }
            .firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) }
            ?.action?.invoke() ?: false

    /** Types [value] into the editable node (e.g. an OutlinedTextField) whose texts include [label]. */
    fun setTextOf(label: String, value: String) {
        val node = nodes().firstOrNull { n -> SemanticsActions.SetText in n.config && label in textsOf(n) }
            ?: error("no text field labelled '$label'; have ${texts()}")
        check(node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value)) == true) { "'$label' refused the text" }
    }

    private fun textsOf(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun nodeWithText(text: String): SemanticsNode? = nodes().firstOrNull { text in textsOf(it) }

    override fun close() = scene.close()
}
