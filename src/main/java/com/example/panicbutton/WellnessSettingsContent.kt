/*
 * Renders the wellness-check settings card as a Compose column and writes every edit straight into
 * MutableState holders owned by the caller, so the caller sees changes without any callback. The
 * class itself is the composable: it implements a composable function type and is invoked like a
 * lambda. Only the wellness fields are edited here. The phone, video, delayed-alert, intruder,
 * anti-theft and root-mode states are held only so the save button can pass the full set to
 * panicScreenSaveClick. The next-check line reads liveSettings, not the local states, so toggling
 * the switch here does not change it until liveSettings itself changes.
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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Stores every holder by reference and creates no state of its own, so the values shown and edited
 * live in the caller's objects. A new instance built over the same holders shows the same values.
 * The two colour parameters are shared styling: editableFieldColors goes to every text field, and
 * selectedOptionColors marks whichever option buttons are currently active.
 */
class WellnessSettingsContent(
    private val wellnessPhone: androidx.compose.runtime.MutableState<String>,
    private val editableFieldColors: androidx.compose.material3.TextFieldColors,
    private val wellnessMessage: androidx.compose.runtime.MutableState<String>,
    private val wellnessIntervalHours: androidx.compose.runtime.MutableState<String>,
    private val wellnessEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val wellnessSendSms: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedOptionColors: androidx.compose.material3.ButtonColors,
    private val wellnessRecordAudio: androidx.compose.runtime.MutableState<Boolean>,
    private val wellnessPromptStyle: androidx.compose.runtime.MutableState<String>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val liveSettings: androidx.compose.runtime.State<PanicSettings>,
    private val delayedAlertFolderUri: androidx.compose.runtime.MutableState<String>,
    private val wellnessFolderUri: androidx.compose.runtime.MutableState<String>,
    private val intruderFolderId: androidx.compose.runtime.MutableState<String>,
    private val prefs: AppPrefs,
    private val phone: androidx.compose.runtime.MutableState<String>,
    private val message: androidx.compose.runtime.MutableState<String>,
    private val videoPhone: androidx.compose.runtime.MutableState<String>,
    private val videoMessage: androidx.compose.runtime.MutableState<String>,
    private val folderUri: androidx.compose.runtime.MutableState<String>,
    private val chunk: androidx.compose.runtime.MutableState<String>,
    private val preferExternalMic: androidx.compose.runtime.MutableState<Boolean>,
    private val delayedAlertPhone: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertMessage: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertPromptStyle: androidx.compose.runtime.MutableState<String>,
    private val delayedAlertSendSms: androidx.compose.runtime.MutableState<Boolean>,
    private val delayedAlertRecordAudio: androidx.compose.runtime.MutableState<Boolean>,
    private val rootModeEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val intruderCaptureEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val intruderFailedAttemptsThreshold: androidx.compose.runtime.MutableState<String>,
    private val antiTheftEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val antiTheftPhone: androidx.compose.runtime.MutableState<String>,
    private val antiTheftMessage: androidx.compose.runtime.MutableState<String>,
) : @Composable () -> Unit {
    // Reads each state's value during composition, so any write to these holders, whether from
    // this card or elsewhere, recomposes the card with the new value.
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(14.dp)) {
            Text("Контроль самопочуття", style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Режим для людей, які живуть самі. Телефон періодично просить підтвердити, що все добре. Якщо реакції немає, буде запущено вибрану дію.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text("Увімкнути контроль самопочуття", modifier = Modifier.weight(1f))
                Spacer(modifier = Modifier.width(12.dp))
                // The switch edits only the local wellnessEnabled holder; nothing is persisted
                // until the save button runs.
                Switch(
                    checked = wellnessEnabled.value,
                    onCheckedChange = remember(wellnessEnabled) { { wellnessEnabled.value = it } },
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Accepts any text as typed; no format check or trimming happens here.
            OutlinedTextField(
                value = wellnessPhone.value,
                onValueChange = remember(wellnessPhone) { { wellnessPhone.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = wellnessPhoneLabel(),
                colors = editableFieldColors,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // minLines = 3 keeps the box at least three lines tall even when the message is empty
            // or short.
            OutlinedTextField(
                value = wellnessMessage.value,
                onValueChange = remember(wellnessMessage) { { wellnessMessage.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = wellnessMessageLabel(),
                minLines = 3,
                colors = editableFieldColors,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // The braces are literal text shown to the user as available placeholders; this card
            // does not expand them.
            Text(
                text = "Рекомендується спокійний текст без паніки. Також доступні {time}, {map}, {lat}, {lon}, {reason}. Аудіо, відео та координати зберігаються на Google Drive.",
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The interval stays a raw String, so empty, non-numeric or zero input is stored as
            // typed. Any conversion to a number happens outside this card, and
            // wellnessIntervalHours is one of the holders handed to the save handler.
            OutlinedTextField(
                value = wellnessIntervalHours.value,
                onValueChange = remember(wellnessIntervalHours) { { wellnessIntervalHours.value = it } },
                modifier = Modifier.fillMaxWidth(),
                label = wellnessIntervalLabel(),
                colors = editableFieldColors,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text("Що робити, якщо підтвердження не буде:", style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The two action buttons are independent toggles, so both, one or neither may be
                // on. Each click flips its Boolean, and the colour switches to
                // selectedOptionColors while it is true.
                OutlinedButton(
                    onClick = remember(wellnessSendSms) { { wellnessSendSms.value = !wellnessSendSms.value } },
                    modifier = Modifier.weight(1f),
                    colors = if (wellnessSendSms.value) selectedOptionColors else ButtonDefaults.outlinedButtonColors(),
                ) { wellnessSendSmsButtonLabel() }
                OutlinedButton(
                    onClick = remember(wellnessRecordAudio) { { wellnessRecordAudio.value = !wellnessRecordAudio.value } },
                    modifier = Modifier.weight(1f),
                    colors = if (wellnessRecordAudio.value) selectedOptionColors else ButtonDefaults.outlinedButtonColors(),
                ) { wellnessRecordAudioButtonLabel() }
            }
            Spacer(modifier = Modifier.height(12.dp))
            Text("Як показувати нагадування:", style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Prompt style is a single String with two accepted values, which makes these
                // buttons mutually exclusive: clicking one overwrites the other. If the holder
                // holds any other value, such as an empty string, neither button is highlighted
                // until one is clicked.
                OutlinedButton(
                    onClick = remember(wellnessPromptStyle) { { wellnessPromptStyle.value = "fullscreen_sound" } },
                    modifier = Modifier.weight(1f),
                    colors = if (wellnessPromptStyle.value == "fullscreen_sound") selectedOptionColors else ButtonDefaults.outlinedButtonColors(),
                ) { fullscreenPromptButtonLabel() }
                OutlinedButton(
                    onClick = remember(wellnessPromptStyle) { { wellnessPromptStyle.value = "shade_sound" } },
                    modifier = Modifier.weight(1f),
                    colors = if (wellnessPromptStyle.value == "shade_sound") selectedOptionColors else ButtonDefaults.outlinedButtonColors(),
                ) { shadePromptButtonLabel() }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // This lambda is not remembered, so it is rebuilt on every recomposition. It hands
            // over the delayed-alert, wellness and intruder folder holders together, which gives
            // wellnessFolderClick access to all three.
            OutlinedButton(
                onClick = { wellnessFolderClick(context, scope, liveSettings, delayedAlertFolderUri, wellnessFolderUri, intruderFolderId) },
                modifier = Modifier.fillMaxWidth(),
            ) { wellnessFolderContent(wellnessFolderUri) }
            // Whitespace-only URIs count as blank, so the confirmation appears only once the
            // holder contains real characters.
            if (wellnessFolderUri.value.isNotBlank()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text("Підпапка WellnessCheck підключена", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }
            // Both conditions must hold. For example, with wellnessEnabled true but
            // wellnessNextCheckAt 0, the line stays hidden. It also stays hidden for any negative
            // timestamp.
            if (liveSettings.value.wellnessEnabled && liveSettings.value.wellnessNextCheckAt > 0L) {
                Spacer(modifier = Modifier.height(12.dp))
                Text("Наступна перевірка: ${panicScreenFormatDateTime(liveSettings.value.wellnessNextCheckAt)}", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Passes every settings holder, wellness and otherwise, to panicScreenSaveClick in one
            // call, so this button acts on the whole settings set rather than on the wellness
            // fields alone. The lambda is recreated on each recomposition, like the folder
            // button's.
            Button(
                onClick = { panicScreenSaveClick(scope, prefs, context, wellnessIntervalHours, wellnessEnabled, liveSettings, phone, message, videoPhone, videoMessage, folderUri, chunk, preferExternalMic, delayedAlertPhone, delayedAlertMessage, delayedAlertPromptStyle, delayedAlertSendSms, delayedAlertRecordAudio, delayedAlertFolderUri, wellnessPhone, wellnessMessage, wellnessPromptStyle, wellnessSendSms, wellnessRecordAudio, wellnessFolderUri, rootModeEnabled, intruderCaptureEnabled, intruderFailedAttemptsThreshold, intruderFolderId, antiTheftEnabled, antiTheftPhone, antiTheftMessage) },
                modifier = Modifier.fillMaxWidth(),
            ) { saveWellnessButtonLabel() }
        }
    }
}
