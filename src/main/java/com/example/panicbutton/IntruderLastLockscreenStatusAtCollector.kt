package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集偏好设置中的 `intruderLastLockscreenStatusAtKey` 值，没有该值时为 0。
 *
 * 特点：
 * - 实体：
 * `FlowCollector<Preferences>`，允许这个类提供一个流数据到 `collector` 中。
 * - 属性：
 * 这个类的 `appPrefs` 属性为这个类提供了访问偏好设置键的方式。
 */
class IntruderLastLockscreenStatusAtCollector(
    private val collector: FlowCollector<Long>,
    private val appPrefs: AppPrefs
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        // A missing timestamp becomes 0L, so consumers should treat 0 as "no record" rather than
        // as a real instant.
        collector.emit(prefs[appPrefs.intruderLastLockscreenStatusAtKey] ?: 0L)
    }
}
