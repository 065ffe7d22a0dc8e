package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task

/**
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (no real authentication): the
 * account chooser's answer is an Intent carrying the chosen e-mail, made by [resultIntentFor];
 * an answer without one (cancelled) gives an unsuccessful task.
 */
object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    private const val EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL"

    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra(EXTRA_EMAIL)
        return if (email != null) Task(GoogleSignInAccount(email), null)
        else Task(null, Exception("Sign-in cancelled"))
    }

    /** The Intent the account chooser returns (with RESULT_OK) when the user picks [email]. */
    fun resultIntentFor(email: String): Intent = Intent().putExtra(EXTRA_EMAIL, email)
}
