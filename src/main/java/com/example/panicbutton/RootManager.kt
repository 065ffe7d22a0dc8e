package com.example.panicbutton

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * Root access through the su binary. Every su call is bounded in time, because a root manager may
 * keep the request waiting for the user's answer.
 */
class RootManager(private val context: Context) {

    data class DetectionResult(val available: Boolean, val status: String)

    fun detectRoot(): DetectionResult {
        return try {
            val process = ProcessBuilder("su", "-c", "id").redirectErrorStream(true).start()
            if (!process.waitFor(DETECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroy()
                return DetectionResult(false, "Root недоступний: su не відповів вчасно")
            }
            val output = process.inputStream.bufferedReader().use { it.readText() }
            if (process.exitValue() == 0 && output.contains("uid=0")) {
                DetectionResult(true, "Root доступний")
            } else {
                DetectionResult(false, "Root недоступний: доступ відхилено")
            }
        } catch (e: Exception) {
            // Starting su fails with an IOException when there is no su binary on the PATH.
            DetectionResult(false, "Root недоступний: su не знайдено")
        }
    }

    /** Starts MainActivity through su with the auto-resume extra; true when am exited with 0. */
    fun launchRootAutoResumeMainActivity(): Boolean {
        return try {
            val command = "am start -n ${context.packageName}/.MainActivity --ez $EXTRA_AUTO_RESUME true"
            val process = ProcessBuilder("su", "-c", command).redirectErrorStream(true).start()
            if (!process.waitFor(LAUNCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroy()
                return false
            }
            process.exitValue() == 0
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        const val EXTRA_AUTO_RESUME = "com.example.panicbutton.EXTRA_AUTO_RESUME"
        private const val DETECT_TIMEOUT_SECONDS = 3L
        private const val LAUNCH_TIMEOUT_SECONDS = 5L
    }
}
