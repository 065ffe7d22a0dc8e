package com.example.panicbutton

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.util.Log
import androidx.core.app.NotificationCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Foreground service of the alarm: sets the alarm flag and status, then records audio in chunks of
 * chunkMinutes, each chunk a new .m4a file in the chosen folder or in app storage.
 */
class PanicService : Service() {
    // Dispatchers.Main keeps the chunk timer on the main looper, like the rest of the app.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var recordingJob: Job? = null
    private var recorder: MediaRecorder? = null
    private var outputFd: ParcelFileDescriptor? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startInForeground()
        // A repeated start (another receiver, a retry) keeps the recording that is already running.
        if (recordingJob?.isActive != true) {
            recordingJob = scope.launch { recordInChunks() }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        stopChunk()
        super.onDestroy()
    }

    private fun startInForeground() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Тривожний запис", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle("Тривожна кнопка")
            .setContentText("Тривога активна: йде запис аудіо")
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    private suspend fun recordInChunks() {
        val prefs = AppPrefs(this)
        prefs.setAlarmActive(true)
        prefs.setServiceStatus("Тривога активна: йде запис аудіо")
        val settings = prefs.settingsFlow.first()
        val chunkMs = (settings.chunkMinutes.trim().toLongOrNull() ?: 2L).coerceAtLeast(1L) * 60_000L
        while (scope.isActive) {
            try {
                startChunk(settings)
            } catch (e: Exception) {
                Log.e(TAG, "Recording chunk failed", e)
                stopChunk()
                prefs.setServiceStatus("Не вдалося почати запис аудіо")
                return
            }
            delay(chunkMs)
            stopChunk()
        }
    }

    private fun startChunk(settings: PanicSettings) {
        val name = "panic_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.m4a"
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(this)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }
        recorder = mediaRecorder
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        val fd = settings.driveTreeUri.takeIf { it.isNotBlank() }?.let { openTreeDocument(Uri.parse(it), name) }
        if (fd != null) {
            outputFd = fd
            mediaRecorder.setOutputFile(fd.fileDescriptor)
        } else {
            // No folder chosen (or it cannot be written): the chunk goes to app storage.
            val file = File(getExternalFilesDir(null) ?: filesDir, "PanicButton/$name")
            file.parentFile?.mkdirs()
            mediaRecorder.setOutputFile(file.absolutePath)
        }
        if (settings.preferExternalMic && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            externalMic()?.let { mediaRecorder.setPreferredDevice(it) }
        }
        mediaRecorder.prepare()
        mediaRecorder.start()
    }

    private fun openTreeDocument(tree: Uri, name: String): ParcelFileDescriptor? {
        return runCatching {
            val parent = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
            val document = DocumentsContract.createDocument(contentResolver, parent, "audio/mp4", name)
            document?.let { contentResolver.openFileDescriptor(it, "w") }
        }.onFailure { Log.e(TAG, "Cannot create a document in the chosen folder", it) }.getOrNull()
    }

    private fun externalMic(): AudioDeviceInfo? {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        return audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).firstOrNull {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                it.type == AudioDeviceInfo.TYPE_USB_DEVICE
        }
    }

    private fun stopChunk() {
        recorder?.let {
            // stop() throws when nothing was recorded yet; the file is closed either way.
            runCatching { it.stop() }
            it.release()
        }
        recorder = null
        runCatching { outputFd?.close() }
        outputFd = null
    }

    companion object {
        const val ACTION_START_RECOVERY = "com.example.panicbutton.START_RECOVERY"
        private const val CHANNEL_ID = "panic_service_channel"
        private const val NOTIFICATION_ID = 7001
        private const val TAG = "PanicService"
    }
}
