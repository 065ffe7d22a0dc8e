package com.example.panicbutton

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File
import java.util.concurrent.ConcurrentHashMap

// DataStore allows only one instance per file in a process, so every AppPrefs shares the one made
// for its file.
private val dataStores = ConcurrentHashMap<String, DataStore<Preferences>>()

/**
 * The preferences store behind AppPrefs, kept under filesDir.
 */
val Context.dataStore: DataStore<Preferences>
    get() {
        val file = File((applicationContext ?: this).filesDir, "datastore/panic_settings.preferences_pb")
        return dataStores.computeIfAbsent(file.absolutePath) { PreferenceDataStoreFactory.create(produceFile = { file }) }
    }
