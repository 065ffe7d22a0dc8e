/*
 * Checks the five-second microphone test. With record permission and a wired headset as the only
 * input device, a tap writes mic_test.wav with a correct WAV header and length. The play button
 * then starts a MediaPlayer on that file. Without permission, a toast reports it, playback asks
 * for a recording first, and no file is left behind.
 */
package com.example.panicbutton

import android.Manifest
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MicTestTest {
    /**
     * A getter, so each use builds the path against the application of the running test.
     */
    private val wav get() = File(app.filesDir, "mic_test.wav")

    @Test
    fun recordsFromTheHeadsetIntoAWavFileAndPlaysIt() {
        grant(Manifest.permission.RECORD_AUDIO)
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()
        shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setInputDevices(listOf(headset))
        val driver = startApp()
        driver.waitForText("Перевірити мікрофон (5 с)")
        // The Bluetooth option is flipped, yet the recording must still succeed with only the
        // wired headset reported as input.
        driver.toggleNear("Використовувати Bluetooth")
        driver.host.clickText("Перевірити мікрофон (5 с)")
        driver.waitForToast("Тест мікрофона записано")

        val bytes = wav.readBytes()
        val header = ByteBuffer.wrap(bytes, 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WAVE", String(bytes, 8, 4))
        // The data size sits at offset 40 of the 44-byte header: 44100 frames per second × 2 bytes
        // × 5 s = 441000 bytes.
        assertEquals(44100 * 2 * 5, header.getInt(40))
        // The size in the header must also equal the bytes actually written after the header.
        assertEquals(bytes.size - 44, header.getInt(40))

        var player: MediaPlayer? = null
        // The create listener is the test's only handle on the player the app builds.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // Registers a 5000 ms duration with no preparation delay for this path, so the shadow
        // player can load the file the app plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        driver.host.clickText("Прослухати запис")
        driver.settle()
        assertTrue(player!!.isPlaying)
    }

    @Test
    fun withoutMicrophonePermissionNothingIsRecorded() {
        val driver = startApp()
        driver.waitForText("Перевірити мікрофон (5 с)")
        driver.host.clickText("Перевірити мікрофон (5 с)")
        driver.waitForToast("Немає дозволу на мікрофон")
        driver.host.clickText("Прослухати запис")
        driver.waitForToast("Спочатку запишіть тест мікрофона")
        // The refused recording leaves no file behind.
        assertFalse(wav.exists())
    }
}
