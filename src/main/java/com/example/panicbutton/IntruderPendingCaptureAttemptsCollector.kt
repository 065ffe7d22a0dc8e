/*
 * Turns each Preferences snapshot into the pending attempt count and forwards it on the caller's
 * coroutine.
 */
package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * 检索并发出 `intruderPendingCaptureAttemptsKey` 偏好的值。
 *
 * 特点：
 * - 从指定的偏好设置收集值（没有该值时为 0），并将该值传递给流中的 `collector` 参数。
 */
class IntruderPendingCaptureAttemptsCollector(
    private val collector: FlowCollector<Int>,
    private val appPrefs: AppPrefs
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        // Suspends until downstream has handled the value, which also holds back the upstream
        // flow.
        collector.emit(prefs[appPrefs.intruderPendingCaptureAttemptsKey] ?: 0)
    }
}
