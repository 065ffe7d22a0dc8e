/*
 * Draws one Compose column for system settings: action buttons at the top, then coloured status
 * lines, then shortcut buttons and an optional extra note. Most status lines use Boolean snapshots
 * passed to the constructor, so they change only when the caller builds a new instance. The
 * accessibility line and the advanced block read MutableState values, and SEND_SMS is asked of the
 * system directly, so those parts follow changes on recomposition. Each click handler is a
 * separate action object built from the context, launchers, coroutine scope or state holders this
 * class carries; the class only wires them to buttons. The caller owns every state holder.
 */
package com.example.panicbutton

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import kotlinx.coroutines.CoroutineScope

internal class SystemSettingsSection(private val context: Context, private val hasAllMainPermissions: Boolean, private val notificationsGranted: Boolean, private val batteryOptimizationsDisabled: Boolean, private val hasAllCriticalIntruderAccess: Boolean, private val showSmsPermissionHelpDelegate: MutableState<Boolean>, private val showSystemAccessGuideDialogDelegate: MutableState<Boolean>, private val showAdvancedSetupDelegate: MutableState<Boolean>, private val folderPicker: ManagedActivityResultLauncher<Uri?, Uri?>, private val folderUriDelegate: MutableState<String>, private val pendingFolderTargetDelegate: MutableState<FolderTarget>, private val showFolderActionsDialogDelegate: MutableState<Boolean>, private val googleLogin: ManagedActivityResultLauncher<Intent, ActivityResult>, private val googleClient: GoogleSignInClient, private val scope: CoroutineScope, private val liveSettingsDelegate: State<PanicSettings?>, private val prefs: AppPrefs, private val antiTheftLogDelegate: MutableState<String>, private val showAntiTheftLogDialogDelegate: MutableState<Boolean>, private val accessibilityPermissionEnabledDelegate: MutableState<Boolean>, private val currentScreenDelegate: MutableState<AppScreen>, private val settingsScrollState: ScrollState, private val intruderAdminComponent: ComponentName, private val intruderAdminEnabledDelegate: MutableState<Boolean>) {
  // System settings section: storage and account buttons, permission status lines and shortcuts to system screens
  @Composable
  operator fun invoke() {
    // The column is padded 14dp on all sides. Inside it, 8dp spacers separate the buttons and 12dp
    // spacers mark the start of a new group.
    Column(modifier = Modifier.padding(14.dp)) {
      // Section heading in the titleMedium style, one step larger than the titleSmall sub-heading
      // further down.
      Text("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u0456 \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u043d\u044f", style = MaterialTheme.typography.titleMedium)
      Spacer(Modifier.height(8.dp))
      // The folder action gets the picker launcher and three state holders. The label is built
      // from the same folder state holder, so the action and the label share one source.
      Button(onClick = FolderButtonAction(folderPicker, folderUriDelegate, pendingFolderTargetDelegate, showFolderActionsDialogDelegate), modifier = Modifier.fillMaxWidth(), content = folderButtonContent(folderUriDelegate))
      Spacer(Modifier.height(8.dp))
      // The account action gets the sign-in launcher, the sign-in client, the scope, live
      // settings, prefs and context. Its label comes from liveSettingsDelegate, whose value type
      // is nullable, so the label builder has to handle a null PanicSettings.
      Button(onClick = GoogleAccountButtonAction(googleLogin, googleClient, scope, liveSettingsDelegate, prefs, context), modifier = Modifier.fillMaxWidth(), content = googleButtonContent(liveSettingsDelegate))
      Spacer(Modifier.height(8.dp))
      // The log action gets the scope and prefs plus the two holders for the log text and its
      // dialog's visibility. The label is a fixed PanicScreenButtonLabels entry.
      OutlinedButton(onClick = ShowAntiTheftLogAction(scope, prefs, antiTheftLogDelegate, showAntiTheftLogDialogDelegate), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.antiTheftLog)
      Spacer(Modifier.height(12.dp))
      // Sub-heading that opens the status block and the shortcut buttons below it.
      Text("\u0428\u0432\u0438\u0434\u043a\u0435 \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u043d\u044f", style = MaterialTheme.typography.titleSmall)
      Spacer(Modifier.height(8.dp))
      // The SMS and notification lines below share this label.
      val notGranted = "\u043d\u0435 \u043d\u0430\u0434\u0430\u043d\u043e"
      // The SEND_SMS permission is queried on every composition, once for the text and once for the
      // colour, so it reflects a grant made in system settings as soon as this section recomposes.
      Text("SMS: " + (if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) "\u043d\u0430\u0434\u0430\u043d\u043e" else notGranted), color = if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      // Each status line joins a label with one of two strings and is coloured primary when its
      // flag is true and error when it is false. This one uses hasAllMainPermissions as passed, so
      // it stays stale until a new instance is built.
      Text("\u041c\u0456\u043a\u0440\u043e\u0444\u043e\u043d \u0456 \u0433\u0435\u043e\u043b\u043e\u043a\u0430\u0446\u0456\u044f: " + (if (hasAllMainPermissions) "\u043d\u0430\u0434\u0430\u043d\u043e" else "\u043f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0434\u043e\u0437\u0432\u043e\u043b\u0438"), color = if (hasAllMainPermissions) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      Text("\u0421\u043f\u043e\u0432\u0456\u0449\u0435\u043d\u043d\u044f: " + (if (notificationsGranted) "\u043d\u0430\u0434\u0430\u043d\u043e" else notGranted), color = if (notificationsGranted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      Text("\u0411\u0430\u0442\u0430\u0440\u0435\u044f: " + (if (batteryOptimizationsDisabled) "\u043e\u0431\u043c\u0435\u0436\u0435\u043d\u043d\u044f \u0432\u0438\u043c\u043a\u043d\u0435\u043d\u043e" else "\u043f\u043e\u0442\u0440\u0456\u0431\u043d\u043e \u0432\u0438\u043c\u043a\u043d\u0443\u0442\u0438 \u043e\u043f\u0442\u0438\u043c\u0456\u0437\u0430\u0446\u0456\u044e"), color = if (batteryOptimizationsDisabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      // Reading accessibilityPermissionEnabledDelegate.value during composition subscribes this
      // section to that state. A change in the holder recomposes the line, unlike the lines that
      // use constructor Booleans.
      Text("\u0421\u043f\u0435\u0446\u043c\u043e\u0436\u043b\u0438\u0432\u043e\u0441\u0442\u0456 Panic Button: " + (if (accessibilityPermissionEnabledDelegate.value) "\u0443\u0432\u0456\u043c\u043a\u043d\u0435\u043d\u043e" else "\u0432\u0438\u043c\u043a\u043d\u0435\u043d\u043e"), color = if (accessibilityPermissionEnabledDelegate.value) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      // This is the only clickable status line. A tap runs ScrollToSystemSectionAction with the
      // scope, the current-screen holder and the settings ScrollState. Its text and colour come
      // from hasAllCriticalIntruderAccess alone.
      Text("\u0424\u043e\u0442\u043e \u043d\u0430 \u0435\u043a\u0440\u0430\u043d\u0456 \u0431\u043b\u043e\u043a\u0443\u0432\u0430\u043d\u043d\u044f: " + (if (hasAllCriticalIntruderAccess) "\u0433\u043e\u0442\u043e\u0432\u043e \u0434\u043e \u0437\u0430\u043f\u0443\u0441\u043a\u0443" else "\u043f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0432\u0430\u0436\u043b\u0438\u0432\u0456 \u043d\u0430\u043b\u0430\u0448\u0442\u0443\u0432\u0430\u043d\u043d\u044f"), modifier = Modifier.clickable(onClick = ScrollToSystemSectionAction(scope, currentScreenDelegate, settingsScrollState)), color = if (hasAllCriticalIntruderAccess) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error)
      Spacer(Modifier.height(12.dp))
      // remember, keyed on the state holder, keeps one action instance across recompositions as
      // long as the same holder is passed. A different holder object gives a fresh action. The
      // other buttons build a new action on every composition.
      Button(onClick = remember(showSmsPermissionHelpDelegate) { ShowSmsPermissionHelpAction(showSmsPermissionHelpDelegate) }, modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.smsPermissionHelp)
      Spacer(Modifier.height(8.dp))
      // This action and the other shortcut actions below it get only the context, plus a
      // ComponentName for the device-admin one, so they are cheap to rebuild on each composition.
      OutlinedButton(onClick = OpenAppDetailsAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.appDetails)
      Spacer(Modifier.height(8.dp))
      // The device-admin action gets the admin component to act on. The label is built from
      // intruderAdminEnabledDelegate, so it depends on the admin state rather than a fixed text.
      OutlinedButton(onClick = RequestDeviceAdminAction(context, intruderAdminComponent), modifier = Modifier.fillMaxWidth(), content = intruderAdminButtonContent(intruderAdminEnabledDelegate))
      Spacer(Modifier.height(8.dp))
      OutlinedButton(onClick = OpenNotificationSettingsAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.notificationSettings)
      Spacer(Modifier.height(8.dp))
      OutlinedButton(onClick = RequestIgnoreBatteryOptimizationsAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.batteryOptimizations)
      Spacer(Modifier.height(8.dp))
      OutlinedButton(onClick = OpenAccessibilitySettingsAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.accessibilitySettings)
      Spacer(Modifier.height(8.dp))
      OutlinedButton(onClick = OpenOverlayPermissionAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.overlayPermission)
      Spacer(Modifier.height(8.dp))
      OutlinedButton(onClick = OpenSecuritySettingsAction(context), modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.securitySettings)
      Spacer(Modifier.height(8.dp))
      // This action is remembered on its dialog holder in the same way as the SMS help action.
      OutlinedButton(onClick = remember(showSystemAccessGuideDialogDelegate) { ShowSystemAccessGuideAction(showSystemAccessGuideDialogDelegate) }, modifier = Modifier.fillMaxWidth(), content = PanicScreenButtonLabels.systemAccessGuide)
      Spacer(Modifier.height(8.dp))
      // The toggle action and its label share showAdvancedSetupDelegate, so the label and the
      // visibility of the block below follow one value.
      OutlinedButton(onClick = remember(showAdvancedSetupDelegate) { ToggleAdvancedSetupAction(showAdvancedSetupDelegate) }, modifier = Modifier.fillMaxWidth(), content = advancedSetupButtonContent(showAdvancedSetupDelegate))
      // Reading the holder's value here makes the extra spacer and note appear or vanish on the
      // next recomposition after the holder changes. While it is false, nothing follows the toggle
      // button.
      if (showAdvancedSetupDelegate.value) {
        Spacer(Modifier.height(8.dp))
        // Static note in the bodySmall style, shown only inside the advanced block.
        Text("\u042f\u043a\u0449\u043e \u0442\u0435\u043b\u0435\u0444\u043e\u043d \u043f\u043e\u0432\u043e\u0434\u0438\u0442\u044c\u0441\u044f \u043d\u0435\u0441\u0442\u0430\u0431\u0456\u043b\u044c\u043d\u043e, \u0434\u043e\u0434\u0430\u0442\u043a\u043e\u0432\u043e \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u0442\u0435 \u0443 \u0441\u0438\u0441\u0442\u0435\u043c\u0456: \u043f\u043e\u043a\u0430\u0437 \u043d\u0430 \u0435\u043a\u0440\u0430\u043d\u0456 \u0431\u043b\u043e\u043a\u0443\u0432\u0430\u043d\u043d\u044f, \u0456\u043d\u0448\u0456 \u0434\u043e\u0437\u0432\u043e\u043b\u0438, \u0444\u043e\u043d\u043e\u0432\u0438\u0439 \u0440\u0435\u0436\u0438\u043c, \u0430\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a, \u0432\u0456\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u043d\u044f \u043e\u043f\u0442\u0438\u043c\u0456\u0437\u0430\u0446\u0456\u0457 \u0431\u0430\u0442\u0430\u0440\u0435\u0457 \u0442\u0430 \u0441\u043f\u043e\u0432\u0456\u0449\u0435\u043d\u043d\u044f.", style = MaterialTheme.typography.bodySmall)
      }
    }
  }
}
