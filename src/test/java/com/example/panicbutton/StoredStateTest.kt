/*
 * Checks AppPrefs storage directly, with no screen. The intruder flows must give defaults until
 * values are written and then the written values. The security log is kept both in storage and in
 * a text-file mirror, and clearing it must empty both.
 */
package com.example.panicbutton

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoredStateTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppPrefs on the current
     * application.
     */
    private val prefs = AppPrefs(app)

    /**
     * Each flow's first() reads its current value from the DataStore once, so the list shows the
     * stored state at the moment of the call.
     */
    private suspend fun intruderValues() = listOf(
        IntruderLastCapturedFailedCountFlow(app.dataStore.data, prefs).first(),
        IntruderPendingCaptureAttemptsFlow(app.dataStore.data, prefs).first(),
        IntruderLastLockscreenStatusFlow(app.dataStore.data, prefs).first(),
        IntruderLastLockscreenStatusAtFlow(app.dataStore.data, prefs).first(),
    )

    @Test
    fun intruderFlowsEmitStoredValuesOrTheirDefaults() = runBlocking {
        // The defaults before anything is written are 0, 0, "unknown" and 0L.
        assertEquals(listOf(0, 0, "unknown", 0L), intruderValues())
        prefs.setIntruderLastCapturedFailedCount(4)
        prefs.setIntruderPendingCaptureAttempts(2)
        // One call sets both the status and its timestamp, which the last two flows read.
        prefs.setIntruderLastLockscreenStatus(AppPrefs.INTRUDER_LOCKSCREEN_STATUS_CAPTURE_FAILED, 1234L)
        assertEquals(listOf(4, 2, "capture_failed", 1234L), intruderValues())
    }

    @Test
    fun securityLogKeepsItsSeparatorAndFileMirrorAndClearsBoth() = runBlocking {
        // The mirror lives under the external files dir, or under filesDir when there is none.
        val mirror = File(app.getExternalFilesDir(null) ?: app.filesDir, "PanicButton/security_log.txt")
        prefs.appendSecurityLog("a")
        prefs.appendSecurityLog("b")
        // Entries are joined by one blank line. The stored log has no trailing separator, while
        // the mirror file adds a separator after every entry.
        assertEquals("a\n\nb", prefs.getSecurityLog())
        assertEquals("a\n\nb\n\n", mirror.readText())
        prefs.clearSecurityLog()
        // Clearing empties both the stored log and the mirror file, and the file still exists
        // afterwards.
        assertEquals("" to "", prefs.getSecurityLog() to mirror.readText())
    }
}
