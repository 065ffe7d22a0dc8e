/*
 * Fixed Ukrainian captions for the delayed-alert and wellness settings cards. Each function draws
 * one Text, and the two folder labels read a folder-address state to choose their wording.
 */
package com.example.panicbutton

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// Labels of the delayed-alert card (DelayedAlertSettingsContent) and the wellness card
// (WellnessSettingsContent).

@Composable fun phoneFieldLabel() = Text("Телефон для відкладеної тривоги")
@Composable fun messageFieldLabel() = Text("Повідомлення відкладеної тривоги")
@Composable fun sendSmsButtonLabel() = Text("Надіслати SMS")
@Composable fun recordAudioButtonLabel() = Text("Записати аудіо")
/**
 * Reading folderUri.value during composition makes the label redraw when the address changes. A
 * blank value shows the create wording, and any other value shows the create-again wording.
 */
@Composable fun FolderButtonLabel(folderUri: State<String>) =
    Text(if (folderUri.value.isBlank()) "Створити підпапку DelayedAlert" else "Створити підпапку DelayedAlert ще раз")
@Composable fun saveDelayedAlertButtonLabel() = Text("Зберегти відкладену тривогу")

/**
 * Returns the label as a composable lambda instead of drawing it, so it can be handed on as a
 * slot. The next two labels work the same way.
 */
fun wellnessPhoneLabel(): @Composable () -> Unit = { Text("Телефон для контролю самопочуття") }
fun wellnessMessageLabel(): @Composable () -> Unit = { Text("Повідомлення контролю самопочуття") }
fun wellnessIntervalLabel(): @Composable () -> Unit = { Text("Інтервал перевірки, годин") }
@Composable fun wellnessSendSmsButtonLabel() = Text("SMS контакту")
@Composable fun wellnessRecordAudioButtonLabel() = Text("Запис аудіо")
@Composable fun fullscreenPromptButtonLabel() = Text("На весь екран зі звуком")
@Composable fun shadePromptButtonLabel() = Text("У шторці зі звуком")
@Composable fun saveWellnessButtonLabel() = Text("Зберегти контроль самопочуття")
/**
 * Uses the same blank-or-not choice as FolderButtonLabel, for the WellnessCheck sub-folder.
 */
@Composable fun wellnessFolderContent(folderUri: State<String>) =
    Text(if (folderUri.value.isBlank()) "Створити підпапку WellnessCheck" else "Створити підпапку WellnessCheck ще раз")
