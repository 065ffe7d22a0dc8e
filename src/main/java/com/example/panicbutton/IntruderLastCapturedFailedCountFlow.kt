package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 机制：
 * - 此类实现了 Flow 接口，从一个 Preferences 流中收集
 *   入侵者最后捕获失败计数，并将其值发出。
 *
 * 特点：
 * - 通过 AppPrefs 的 “intruderLastCapturedFailedCountKey” 属性读取该值。
 */
class IntruderLastCapturedFailedCountFlow(
    private val flow: Flow<Preferences>,
    private val appPrefs: AppPrefs
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each collect wraps the caller's collector in a new adapter, so every collection reads
        // the key afresh from each upstream snapshot; nothing is cached between collections.
        flow.collect(IntruderLastCapturedFailedCountCollector(collector, appPrefs))
    }
}
