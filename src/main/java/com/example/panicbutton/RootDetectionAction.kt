package com.example.panicbutton

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Detects root on the caller's dispatcher, then publishes the result to the UI state on the main thread.
class RootDetectionAction(private val rootManager: RootManager, private val rootAvailableState: MutableState<Boolean>, private val rootStatusTextState: MutableState<String>, private val rootModeEnabledState: MutableState<Boolean>) { suspend operator fun invoke() { val result = rootManager.detectRoot(); withContext(Dispatchers.Main) { setRootAvailable(rootAvailableState, result.available); setRootStatusText(rootStatusTextState, result.status); if (!result.available) setRootModeEnabled(rootModeEnabledState, false) } } }
