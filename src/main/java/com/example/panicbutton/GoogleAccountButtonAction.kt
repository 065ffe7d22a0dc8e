package com.example.panicbutton

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import com.google.android.gms.auth.api.signin.GoogleSignInClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Google button: signed out (no stored e-mail) it starts the sign-in screen, whose result the
 * activity stores; signed in it signs out and clears the stored account.
 */
class GoogleAccountButtonAction(private val googleLogin: ManagedActivityResultLauncher<Intent, ActivityResult>, private val googleClient: GoogleSignInClient, private val scope: CoroutineScope, private val liveSettingsState: State<PanicSettings?>, private val prefs: AppPrefs, private val context: Context) : () -> Unit { override fun invoke() { if (liveSettingsState.value?.googleAccountEmail.isNullOrBlank()) googleLogin.launch(googleClient.signInIntent) else { googleClient.signOut(); scope.launch { prefs.clearGoogleDrive(); Toast.makeText(context, "Ви вийшли з Google", Toast.LENGTH_LONG).show() } } } }
