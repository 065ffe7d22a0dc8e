/*
 * Wraps a Preferences flow as a cold Flow<Long>, and nothing is read until collect is called.
 */
package com.example.panicbutton

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 这个类从指定的Preference中返回一个由long组成的流。
class IntruderLastLockscreenStatusAtFlow(
    private val flow: Flow<Preferences>,
    private val appPrefs: AppPrefs
) : Flow<Long> {

    override suspend fun collect(collector: FlowCollector<Long>) {
        // Each collect call builds a fresh collector, so separate collections share no state.
        flow.collect(IntruderLastLockscreenStatusAtCollector(collector, appPrefs))
    }
}
