/*
 * Adapts a Preferences flow to an Int flow by delegating each snapshot to
 * IntruderPendingCaptureAttemptsCollector.
 */
package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *用于从 Preferences 流中收集待处理的捕获尝试次数并发出它们。
 *
 * 特色：
 * -一个用于收集和发出指定偏好值的函数。
 */
class IntruderPendingCaptureAttemptsFlow(
    private val flow: Flow<Preferences>,
    private val appPrefs: AppPrefs
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Completes or throws exactly when the upstream Preferences flow does, since collect only
        // delegates to it.
        flow.collect(IntruderPendingCaptureAttemptsCollector(collector, appPrefs))
    }
}
