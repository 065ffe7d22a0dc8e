/*
 * Opens the given navigation drawer, suspending until its open animation finishes.
 */
package com.example.panicbutton

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
