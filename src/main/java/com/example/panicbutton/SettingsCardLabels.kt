package com.example.panicbutton

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// Labels of the delayed-alert card (DelayedAlertSettingsContent) and the wellness card
// (PanicScreenLambda21).

@Composable fun phoneFieldLabel() = Text("Телефон для відкладеної тривоги")
@Composable fun messageFieldLabel() = Text("Повідомлення відкладеної тривоги")
@Composable fun sendSmsButtonLabel() = Text("Надіслати SMS")
@Composable fun recordAudioButtonLabel() = Text("Записати аудіо")
@Composable fun FolderButtonLabel(folderUri: State<String>) =
    Text(if (folderUri.value.isBlank()) "Створити підпапку DelayedAlert" else "Створити підпапку DelayedAlert ще раз")
@Composable fun testAlertButtonLabel() = Text("Зберегти відкладену тривогу")

fun mainActivityLambda85(): @Composable () -> Unit = { Text("Телефон для контролю самопочуття") }
fun mainActivityLambda86(): @Composable () -> Unit = { Text("Повідомлення контролю самопочуття") }
fun mainActivityLambda87(): @Composable () -> Unit = { Text("Інтервал перевірки, годин") }
@Composable fun mainActivityLambda88() = Text("SMS контакту")
@Composable fun mainActivityLambda89() = Text("Запис аудіо")
@Composable fun mainActivityLambda90() = Text("На весь екран зі звуком")
@Composable fun mainActivityLambda91() = Text("У шторці зі звуком")
@Composable fun mainActivityLambda92() = Text("Зберегти контроль самопочуття")
@Composable fun wellnessFolderContent(folderUri: State<String>) =
    Text(if (folderUri.value.isBlank()) "Створити підпапку WellnessCheck" else "Створити підпапку WellnessCheck ще раз")
