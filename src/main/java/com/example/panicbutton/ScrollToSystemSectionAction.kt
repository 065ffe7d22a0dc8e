package com.example.panicbutton

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Goes to Settings and scrolls to the system section, the last one on that screen.
 */
class ScrollToSystemSectionAction(private val scope: CoroutineScope, private val currentScreenState: MutableState<AppScreen>, private val settingsScrollState: ScrollState) : () -> Unit { override fun invoke() { currentScreenState.value = AppScreen.SETTINGS; scope.launch { settingsScrollState.scrollTo(settingsScrollState.maxValue) } } }
