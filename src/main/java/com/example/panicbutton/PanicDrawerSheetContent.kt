package com.example.panicbutton

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer sheet content: app title, a divider and one item per screen.
 * Picking an item switches the current screen and closes the drawer.
 */
internal fun PanicDrawerSheetContent(
    currentScreen: MutableState<AppScreen>,
    scope: CoroutineScope,
    drawerState: DrawerState,
): @androidx.compose.runtime.Composable ColumnScope.() -> Unit = {
    Spacer(
        modifier = Modifier.height(12.dp),
    )
    Text(
        text = stringResource(R.string.app_name),
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 8.dp,
        ),
        style = MaterialTheme.typography.titleLarge,
    )
    HorizontalDivider(
        modifier = Modifier.padding(bottom = 8.dp),
    )
    NavigationDrawerItem(
        label = { Text("Home") },
        selected = currentScreen.value == AppScreen.HOME,
        onClick = {
            currentScreen.value = AppScreen.HOME
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("Settings") },
        selected = currentScreen.value == AppScreen.SETTINGS,
        onClick = {
            currentScreen.value = AppScreen.SETTINGS
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("About") },
        selected = currentScreen.value == AppScreen.ABOUT,
        onClick = {
            currentScreen.value = AppScreen.ABOUT
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("Instructions") },
        selected = currentScreen.value == AppScreen.INSTRUCTIONS,
        onClick = {
            currentScreen.value = AppScreen.INSTRUCTIONS
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("Share") },
        selected = currentScreen.value == AppScreen.SHARE,
        onClick = {
            currentScreen.value = AppScreen.SHARE
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("Support") },
        selected = currentScreen.value == AppScreen.SUPPORT,
        onClick = {
            currentScreen.value = AppScreen.SUPPORT
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
    NavigationDrawerItem(
        label = { Text("Updates") },
        selected = currentScreen.value == AppScreen.UPDATES,
        onClick = {
            currentScreen.value = AppScreen.UPDATES
            scope.launch { drawerState.close() }
        },
        modifier = Modifier.padding(
            horizontal = 12.dp,
            vertical = 4.dp,
        ),
    )
}
