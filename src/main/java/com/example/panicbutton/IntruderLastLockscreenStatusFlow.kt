package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 此类实现了一个 `Flow<String>`，从 `Flow<Preferences>` 中收集 `intruderLastLockscreenStatusKey` 的值，
 * 并使用 `IntruderLastLockscreenStatusCollector` 进行处理和发出。
 *
 * 特点：
 * - 各种属性（`flow`, `appPrefs`) 以初始化其功能并与收集器交互。
 */
class IntruderLastLockscreenStatusFlow(
    private val flow: Flow<Preferences>,
    private val appPrefs: AppPrefs
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // The upstream Preferences flow is collected once per call, and each snapshot is mapped to
        // one status string through a new adapter.
        flow.collect(IntruderLastLockscreenStatusCollector(collector, appPrefs))
    }
}
