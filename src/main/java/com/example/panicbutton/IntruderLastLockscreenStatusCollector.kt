package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// 偏好中没有该值时发出 "unknown"。
class IntruderLastLockscreenStatusCollector(
    private val collector: FlowCollector<String>,
    private val appPrefs: AppPrefs
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        // A missing key is replaced by INTRUDER_LOCKSCREEN_STATUS_UNKNOWN, so that status from
        // downstream may mean either an absent value or a stored one.
        collector.emit(prefs[appPrefs.intruderLastLockscreenStatusKey] ?: AppPrefs.INTRUDER_LOCKSCREEN_STATUS_UNKNOWN)
    }
}
