/*
 * Renders the alarm settings section as one Compose column: a title and explanation, then fields
 * for the phone number, the SMS template and the chunk value, an external-microphone switch,
 * microphone test and playback buttons, and a save button. Each field shows its MutableState value
 * and writes back through a handler object that is remembered per state. The save button receives
 * nearly every constructor state, including delayed-alert, wellness, root, intruder and anti-theft
 * settings that this screen never displays. The class keeps no state of its own, and callers
 * invoke it as a composable.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in lets the content call Material 3 APIs marked experimental. liveSettings is the only
 * read-only State among the parameters. Like the other non-displayed states, it is only forwarded
 * to the save action.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal class PanicScreenContent(
    private val phone: MutableState<String>,
    private val editableFieldColors: TextFieldColors,
    private val message: MutableState<String>,
    private val chunk: MutableState<String>,
    private val preferExternalMic: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val prefs: AppPrefs,
    private val wellnessIntervalHours: MutableState<String>,
    private val wellnessEnabled: MutableState<Boolean>,
    private val liveSettings: State<com.example.panicbutton.PanicSettings>,
    private val videoPhone: MutableState<String>,
    private val videoMessage: MutableState<String>,
    private val folderUri: MutableState<String>,
    private val delayedAlertPhone: MutableState<String>,
    private val delayedAlertMessage: MutableState<String>,
    private val delayedAlertPromptStyle: MutableState<String>,
    private val delayedAlertSendSms: MutableState<Boolean>,
    private val delayedAlertRecordAudio: MutableState<Boolean>,
    private val delayedAlertFolderUri: MutableState<String>,
    private val wellnessPhone: MutableState<String>,
    private val wellnessMessage: MutableState<String>,
    private val wellnessPromptStyle: MutableState<String>,
    private val wellnessSendSms: MutableState<Boolean>,
    private val wellnessRecordAudio: MutableState<Boolean>,
    private val wellnessFolderUri: MutableState<String>,
    private val rootModeEnabled: MutableState<Boolean>,
    private val intruderCaptureEnabled: MutableState<Boolean>,
    private val intruderFailedAttemptsThreshold: MutableState<String>,
    private val intruderFolderId: MutableState<String>,
    private val antiTheftEnabled: MutableState<Boolean>,
    private val antiTheftPhone: MutableState<String>,
    private val antiTheftMessage: MutableState<String>
    ) {
    // As an operator invoke, a constructed instance is called like a function, content(), from
    // inside another composable.
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier
            .padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(text = "Тривога", style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text="Це налаштування для режиму тривоги: номер телефону, шаблон SMS і перевірка мікрофона. " +
                        "Аудіо, відео та координати можуть зберігатися на Google Drive.",
                style= MaterialTheme.typography.bodyMedium
            )
            // The phone field below writes edits through a PhoneChangeHandler. That handler is
            // remembered with phone as the key, so recomposition reuses it until a different
            // MutableState instance is passed in.
            Spacer(modifier = Modifier.height(12.dp))

            // --- 1. Номер телефону ---
            OutlinedTextField(
                value=phone.value,
                onValueChange=remember(phone) { PhoneChangeHandler(phone) },
                modifier=Modifier
                    .fillMaxWidth(),
                label= AlarmSettingsLabels.phoneLabel,
                colors=editableFieldColors
            )

            Spacer(modifier=Modifier
                .height(12.dp
                ))

            // --- 2. Шаблон SMS ---
            OutlinedTextField(
                value=message.value,
                onValueChange=remember(message) { MessageChangeHandler(message) },
                modifier=Modifier
                    .fillMaxWidth(),
                label= AlarmSettingsLabels.messageLabel,
                minLines = 4,
                colors=editableFieldColors
            )

            // The 6 dp gap, smaller than the usual 12 dp, keeps the placeholder hint visually tied
            // to the template field above.
            Spacer(modifier = Modifier.height(6.dp))
            // The hint is static text only. Nothing here checks that the template uses the listed
            // placeholders or rejects unknown ones.
            Text(
                text= "У шаблоні можна використовувати {time}, {map}, {lat}, {lon}, {reason}. " +
                        "Аудіо, відео та координати зберігаються на Google Drive.",
                style= MaterialTheme.typography.bodySmall
            )

            Spacer(modifier=Modifier
                .height(12.dp))

            // The change handler goes through ChunkFilterHandler rather than a plain assignment,
            // so what the user types may be filtered before it reaches chunk.
            OutlinedTextField(
                value = chunk.value,
                onValueChange = remember(chunk) { ChunkFilterHandler(chunk) },
                modifier = Modifier.fillMaxWidth(),
                label = AlarmSettingsLabels.chunkLabel,
                colors = editableFieldColors
            )
            Spacer(modifier = Modifier.height(12.dp))

            // The label gets weight 1f, so it takes the width left over after the spacer and
            // switch. A long label wraps instead of pushing the switch off screen.
            Row(
                modifier=Modifier
                    .fillMaxWidth(
                    ),
                horizontalArrangement=Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text= "Використовувати Bluetooth / гарнітуру (експериментально)",
                    modifier=Modifier
                        .weight(1f)
                )
                Spacer(modifier = Modifier
                    .width(12.dp))
                Switch(checked=preferExternalMic.value, onCheckedChange = remember(preferExternalMic) { PreferExternalMicChangeHandler(preferExternalMic) })
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text= "Експериментальна функція. Після кожного тесту обов’язково перевіряйте запис.",
                style= MaterialTheme.typography.bodySmall
            )

            Spacer(modifier = Modifier.height(12.dp))
            // The start and playback actions are built on every recomposition, unlike the
            // remembered field handlers. The start action receives the preferExternalMic state
            // object itself rather than a copy of its Boolean value.
            Button(
                onClick = StartMicTestAction(context, preferExternalMic),
                modifier = Modifier.fillMaxWidth(),
                content = AlarmSettingsLabels.micTestButtonContent
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedButton(onClick = PlayMicTestAction(context), modifier = Modifier.fillMaxWidth(), content = AlarmSettingsLabels.playMicTestButtonContent)

            Spacer(modifier=Modifier.height(12.dp))
            // All 32 arguments are positional, and many share the type MutableState<String> or
            // MutableState<Boolean>. Swapping two of them, for example wellnessPhone and
            // delayedAlertPhone, still compiles but silently mixes the settings. Every constructor
            // parameter except editableFieldColors is passed here, so a new setting must be added
            // both to the constructor and to this call, in the matching position.
            Button(
                onClick = SavePrimarySettingsAction(scope, prefs, context, wellnessIntervalHours, wellnessEnabled, liveSettings, phone, message, videoPhone, videoMessage, folderUri, chunk, preferExternalMic, delayedAlertPhone, delayedAlertMessage, delayedAlertPromptStyle, delayedAlertSendSms, delayedAlertRecordAudio, delayedAlertFolderUri, wellnessPhone, wellnessMessage, wellnessPromptStyle, wellnessSendSms, wellnessRecordAudio, wellnessFolderUri, rootModeEnabled, intruderCaptureEnabled, intruderFailedAttemptsThreshold, intruderFolderId, antiTheftEnabled, antiTheftPhone, antiTheftMessage),
                modifier = Modifier.fillMaxWidth(),
                content = AlarmSettingsLabels.saveButtonContent
            )
        }
    }
}
