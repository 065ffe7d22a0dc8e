package com.example.panicbutton

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max

/**
 * Records a five-second test from the chosen input device into mic_test.wav on a worker thread:
 * an external microphone (Bluetooth SCO, wired or USB headset) when preferred and present, else
 * the built-in one.
 */
fun startMicTest(context: Context, preferExternalMic: MutableState<Boolean>) {
    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        Toast.makeText(context, "Немає дозволу на мікрофон", Toast.LENGTH_LONG).show()
        return
    }
    val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val inputs = manager.getDevices(AudioManager.GET_DEVICES_INPUTS)
    val external = if (preferExternalMic.value) {
        listOf(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_USB_HEADSET)
            .firstNotNullOfOrNull { type -> inputs.firstOrNull { it.type == type } }
    } else null
    val info = external ?: inputs.firstOrNull { it.type == AudioDeviceInfo.TYPE_BUILTIN_MIC }
    if (info == null) {
        Toast.makeText(context, "Мікрофон не знайдено", Toast.LENGTH_LONG).show()
        return
    }
    val file = File(context.filesDir, "mic_test.wav")
    Toast.makeText(context, "Запис тесту мікрофона, 5 секунд…", Toast.LENGTH_LONG).show()
    Thread(MicTestRunnable(info, manager, file, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 5, context, "Тест мікрофона записано. Натисніть «Прослухати запис»")).start()
}

/**
 * Worker-thread body of the mic test: records [seconds] of PCM from [info] into a WAV [file], then
 * shows [doneText] on the main thread. Bluetooth SCO is switched on for an SCO device and off again
 * afterwards.
 */
fun recordMicTest(info: AudioDeviceInfo, audioManager: AudioManager, file: File, sampleRate: Int, channelConfig: Int, encoding: Int, seconds: Int, context: Context, doneText: String) {
    val mainHandler = Handler(Looper.getMainLooper())
    val sco = info.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
    try {
        if (sco) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        }
        val channels = if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
        val bytesPerSample = if (encoding == AudioFormat.ENCODING_PCM_8BIT) 1 else 2
        val bufferSize = max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding), sampleRate * channels * bytesPerSample / 10)
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, bufferSize)
        val pcm = ByteArrayOutputStream()
        try {
            recorder.setPreferredDevice(info)
            recorder.startRecording()
            val total = sampleRate * channels * bytesPerSample * seconds
            val buffer = ByteArray(bufferSize)
            while (pcm.size() < total) {
                val read = recorder.read(buffer, 0, minOf(buffer.size, total - pcm.size()))
                if (read <= 0) break
                pcm.write(buffer, 0, read)
            }
            recorder.stop()
        } finally {
            recorder.release()
        }
        writeWav(file, pcm.toByteArray(), sampleRate, channels, bytesPerSample * 8)
        mainHandler.post { Toast.makeText(context, doneText, Toast.LENGTH_LONG).show() }
    } catch (e: Exception) {
        Log.e("PanicButton", "Mic test failed", e)
        mainHandler.post { Toast.makeText(context, "Помилка тесту мікрофона: ${e.message}", Toast.LENGTH_LONG).show() }
    } finally {
        if (sco) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
    }
}

// A 44-byte RIFF/WAVE header for PCM, then the samples.
private fun writeWav(file: File, pcm: ByteArray, sampleRate: Int, channels: Int, bitsPerSample: Int) {
    val blockAlign = channels * bitsPerSample / 8
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
        .putInt(sampleRate).putInt(sampleRate * blockAlign).putShort(blockAlign.toShort()).putShort(bitsPerSample.toShort())
        .put("data".toByteArray()).putInt(pcm.size)
    file.outputStream().use {
        it.write(header.array())
        it.write(pcm)
    }
}

/**
 * Plays the last mic test recording, or says there is none yet.
 */
fun playMicTest(context: Context) {
    val file = File(context.filesDir, "mic_test.wav")
    if (!file.exists()) {
        Toast.makeText(context, "Спочатку запишіть тест мікрофона", Toast.LENGTH_LONG).show()
        return
    }
    val player = MediaPlayer()
    player.setDataSource(file.absolutePath)
    player.setOnCompletionListener { it.release() }
    player.prepare()
    player.start()
}
