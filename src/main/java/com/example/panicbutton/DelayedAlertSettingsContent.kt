/*
 * Draws the delayed-alert section of a settings screen as one Compose column: a phone field, a
 * message field, two option buttons for what happens when no confirmation arrives, a folder button
 * and a save button. None of the values live in the class itself; every value sits in a State or
 * MutableState holder handed in by the caller. Reading those holders during composition makes the
 * section recompose when they change. Most holders are never shown here and are only passed on to
 * the folder and save actions.
 */
package com.example.panicbutton

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlin.text.isBlank

/**
 * Holds only references, so two instances built with the same holders show and edit the same
 * values. Wellness, intruder, anti-theft, video and primary-recording holders are kept only so the
 * save action can receive the full set.
 */
class DelayedAlertSettingsContent(
    private val delayedAlertPhone: MutableState<String>,
    private val editableFieldColors: TextFieldColors,
    private val delayedAlertMessage: MutableState<String>,
    private val delayedAlertSendSms: MutableState<Boolean>,
    private val selectedOptionColors: ButtonColors,
    private val delayedAlertRecordAudio: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val liveSettings: State<PanicSettings>,
    private val delayedAlertFolderUri: MutableState<String>,
    private val wellnessFolderUri: MutableState<String>,
    private val intruderFolderId: MutableState<String>,
    private val prefs: AppPrefs,
    private val wellnessIntervalHours: MutableState<String>,
    private val wellnessEnabled: MutableState<Boolean>,
    private val phone: MutableState<String>,
    private val message: MutableState<String>,
    private val videoPhone: MutableState<String>,
    private val videoMessage: MutableState<String>,
    private val folderUri: MutableState<String>,
    private val chunk: MutableState<String>,
    private val preferExternalMic: MutableState<Boolean>,
    private val delayedAlertPromptStyle: MutableState<String>,
    private val wellnessPhone: MutableState<String>,
    private val wellnessMessage: MutableState<String>,
    private val wellnessPromptStyle: MutableState<String>,
    private val wellnessSendSms: MutableState<Boolean>,
    private val wellnessRecordAudio: MutableState<Boolean>,
    private val rootModeEnabled: MutableState<Boolean>,
    private val intruderCaptureEnabled: MutableState<Boolean>,
    private val intruderFailedAttemptsThreshold: MutableState<String>,
    private val antiTheftEnabled: MutableState<Boolean>,
    private val antiTheftPhone: MutableState<String>,
    private val antiTheftMessage: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text("Відкладена тривога", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Text(
                "Разовий режим на випадок, коли ви почуваєтесь погано або очікуєте небезпечну подію. Якщо не підтвердити сповіщення, буде запущено вибрану дію.",
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(12.dp))
            // The value helper and the change handler both get the delayedAlertPhone holder. The
            // field's displayed text and its edits therefore go through that single holder.
            OutlinedTextField(
                value = delayedAlertPhoneValue(delayedAlertPhone),
                onValueChange = PhoneChangeHandler(delayedAlertPhone),
                modifier = Modifier.fillMaxWidth(),
                label = { phoneFieldLabel() },
                colors = editableFieldColors
            )
            Spacer(Modifier.height(12.dp))
            // With minLines = 3 the box stays three lines tall even when the message is empty,
            // which leaves room for the placeholder template described below.
            OutlinedTextField(
                value = delayedAlertMessageValue(delayedAlertMessage),
                onValueChange = MessageChangeHandler(delayedAlertMessage),
                modifier = Modifier.fillMaxWidth(),
                label = { messageFieldLabel() },
                minLines = 3,
                colors = editableFieldColors
            )
            Spacer(Modifier.height(6.dp))
            // The placeholder names listed here are plain text in the hint; nothing in this
            // section checks or replaces them.
            Text(
                "Для SMS можна використовувати {time}, {map}, {lat}, {lon}, {reason}. Аудіо, відео та координати зберігаються на Google Drive.",
                style = MaterialTheme.typography.bodySmall
            )

            Spacer(Modifier.height(12.dp))
            Text("Що робити, якщо підтвердження не буде:", style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            // Both buttons use weight(1f), so they split the row evenly. Each gets half of the
            // width left after the 8 dp gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = ToggleDelayedAlertSendSmsAction(delayedAlertSendSms),
                    modifier = Modifier.weight(1f),
                    colors = if (delayedAlertSendSmsChecked(delayedAlertSendSms)) selectedOptionColors else ButtonDefaults.outlinedButtonColors()
                ) { sendSmsButtonLabel() }
                OutlinedButton(
                    onClick = ToggleDelayedAlertRecordAudioAction(delayedAlertRecordAudio),
                    modifier = Modifier.weight(1f),
                    colors = if (delayedAlertRecordAudioChecked(delayedAlertRecordAudio)) selectedOptionColors else ButtonDefaults.outlinedButtonColors()
                ) { recordAudioButtonLabel() }
            }

            Spacer(Modifier.height(12.dp))
            // Besides its own folder holder, the action receives the wellness and intruder folder
            // holders and the live settings. That gives it access to the other sections' folders
            // as well.
            OutlinedButton(
                onClick = CreateDelayedFolderAction(context, scope, liveSettings, delayedAlertFolderUri, wellnessFolderUri, intruderFolderId),
                modifier = Modifier.fillMaxWidth()
            ) { FolderButtonLabel(delayedAlertFolderUri) }
            // isBlank treats an empty or whitespace-only URI as not connected, so the confirmation
            // line stays hidden in both cases.
            if (!delayedAlertFolderUriValue(delayedAlertFolderUri).isBlank()) {
                Spacer(Modifier.height(8.dp))
                Text("Підпапка DelayedAlert підключена", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(12.dp))
            // The arguments are passed by position, and most of them share the types
            // MutableState<String> or MutableState<Boolean>. Swapping two neighbours would still
            // compile but store values under the wrong setting, so the order must track the
            // action's parameter list exactly.
            Button(
                onClick = SavePrimarySettingsSecondAction(
                    scope, prefs, context, wellnessIntervalHours, wellnessEnabled, liveSettings,
                    phone, message, videoPhone, videoMessage, folderUri, chunk, preferExternalMic,
                    delayedAlertPhone, delayedAlertMessage, delayedAlertPromptStyle, delayedAlertSendSms, delayedAlertRecordAudio, delayedAlertFolderUri,
                    wellnessPhone, wellnessMessage, wellnessPromptStyle, wellnessSendSms, wellnessRecordAudio, wellnessFolderUri,
                    rootModeEnabled, intruderCaptureEnabled, intruderFailedAttemptsThreshold, intruderFolderId,
                    antiTheftEnabled, antiTheftPhone, antiTheftMessage
                ),
                modifier = Modifier.fillMaxWidth()
            ) { saveDelayedAlertButtonLabel() }
        }
    }
}
