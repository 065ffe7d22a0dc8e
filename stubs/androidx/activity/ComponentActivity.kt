package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.HeadlessComposeHost

/**
 * Stand-in for androidx.activity.ComponentActivity (the real AAR is only on Google Maven).
 * The Compose UI of the activity lives in a [HeadlessComposeHost] (Skia raster surface),
 * so composition, effects, layout, drawing and input run for real on the JVM.
 * Results of startActivityForResult go to the launcher registered for that request code.
 */
open class ComponentActivity : Activity() {
    /** Host created by [androidx.activity.compose.setContent]; null until then. */
    var composeHost: HeadlessComposeHost? = null
        internal set

    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    private var lastRequestCode = 0

    /** Gives a launcher its own request code. */
    internal fun registerForResult(callback: (Int, Intent?) -> Unit): Int {
        // Request codes here count up from 1. The real registry picks random ones.
        resultCallbacks[++lastRequestCode] = callback
        return lastRequestCode
    }

    internal fun unregisterForResult(requestCode: Int) {
        resultCallbacks.remove(requestCode)
    }

    @Deprecated("Results go to the launchers")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = resultCallbacks[requestCode]
        if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        composeHost?.close()
        composeHost = null
        super.onDestroy()
    }
}
