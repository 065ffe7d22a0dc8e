/*
 * Maps each Preferences snapshot to one Int, so every upstream emission gives exactly one
 * downstream emission.
 */
package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * 机制：
 * - 从 Preferences 中读取 "intruderLastCapturedFailedCountKey" 对应的值，
 *   即最近一次捕获时记录的失败次数，并发给下游 collector。
 *
 * 此功能介绍：
 * - 偏好中没有该值时，默认值为0。
 */
class IntruderLastCapturedFailedCountCollector(
    private val collector: FlowCollector<Int>,
    private val appPrefs: AppPrefs
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        // Repeats are not filtered, so a change to any other key re-emits the same count.
        collector.emit(prefs[appPrefs.intruderLastCapturedFailedCountKey] ?: 0)
    }
}
