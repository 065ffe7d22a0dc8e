package com.example.panicbutton

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/**
 * Fixed button contents of the system section; each system-screen label is named after the screen
 * its button opens.
 */
object PanicScreenButtonLabels {
    val antiTheftLog: @Composable RowScope.() -> Unit = { Text("Журнал безпеки") }
    val smsPermissionHelp: @Composable RowScope.() -> Unit = { Text("Як дозволити SMS") }
    val appDetails: @Composable RowScope.() -> Unit = { Text("Відомості про застосунок") }
    val notificationSettings: @Composable RowScope.() -> Unit = { Text("Налаштування сповіщень") }
    val batteryOptimizations: @Composable RowScope.() -> Unit = { Text("Вимкнути оптимізацію батареї") }
    val accessibilitySettings: @Composable RowScope.() -> Unit = { Text("Відкрити спеціальні можливості") }
    val overlayPermission: @Composable RowScope.() -> Unit = { Text("Показ поверх інших вікон") }
    val securitySettings: @Composable RowScope.() -> Unit = { Text("Налаштування безпеки") }
    val systemAccessGuide: @Composable RowScope.() -> Unit = { Text("Інструкція з системного доступу") }
}

/** Main folder button: asks to choose one, or shows the chosen one. */
fun folderButtonContent(folderUri: State<String>): @Composable RowScope.() -> Unit = {
    Text(if (folderUri.value.isBlank()) "Вибрати папку для записів" else "Папка для записів: ${folderUri.value}")
}

/** Google button: the signed-in account, or a sign-in prompt while signed out or not yet loaded. */
fun googleButtonContent(liveSettings: State<PanicSettings?>): @Composable RowScope.() -> Unit = {
    val email = liveSettings.value?.googleAccountEmail.orEmpty()
    Text(if (email.isBlank()) "Увійти через Google" else "Вийти з Google ($email)")
}

/** Device admin button: what the admin state is, or the request to turn it on. */
fun intruderAdminButtonContent(adminEnabled: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (adminEnabled.value) "Адміністратор пристрою увімкнено" else "Увімкнути адміністратора пристрою")
}

/** Advanced hint button: show or hide, following the flag. */
fun advancedSetupButtonContent(showAdvanced: State<Boolean>): @Composable RowScope.() -> Unit = {
    Text(if (showAdvanced.value) "Сховати додаткові поради" else "Показати додаткові поради")
}
