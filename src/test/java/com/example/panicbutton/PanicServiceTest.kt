/*
 * Starts PanicService with the recovery action, using a saved folder and a one-minute chunk
 * length. It checks that the service posts a foreground notification and writes its first .m4a
 * chunk into the folder's root. The stored state must show the alarm as active with its recording
 * status. A second chunk must appear only once looper time passes the one-minute mark.
 */
package com.example.panicbutton

import android.Manifest
import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.FileDocumentsProvider
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PanicServiceTest {
    @Test
    fun recordsChunksIntoTheChosenFolder() {
        grant(Manifest.permission.RECORD_AUDIO)
        val docs = documents()
        // chunkMinutes is stored as a string, and "1" asks for one-minute chunks.
        runBlocking { AppPrefs(app).save(PanicSettings(driveTreeUri = FileDocumentsProvider.treeUri().toString(), chunkMinutes = "1")) }
        val controller = Robolectric.buildService(PanicService::class.java, Intent().setAction(PanicService.ACTION_START_RECOVERY))
            .create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        // The lambda lists the root directory again on each call, so every check sees the current
        // count of .m4a files.
        val chunks = { docs.fileOf(FileDocumentsProvider.ROOT_ID).list()!!.count { it.endsWith(".m4a") } }
        // The default step of 0 ms leaves the looper clock in place, so the first chunk must
        // appear without any simulated waiting.
        awaitLooper("first chunk") { chunks() == 1 }
        val settings = stored()
        assertEquals(true to "Тривога активна: йде запис аудіо", settings.isAlarmActive to settings.serviceStatus)

        // 58 s of looper time is still under one minute, so no second chunk may exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58))
        assertEquals(1, chunks())
        // 500 ms steps move the clock past the minute mark, at most 3000 steps before awaitLooper
        // fails.
        awaitLooper("second chunk", 500) { chunks() == 2 }
        controller.destroy()
    }
}
