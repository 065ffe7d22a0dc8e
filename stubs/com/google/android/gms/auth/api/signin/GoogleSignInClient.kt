package com.google.android.gms.auth.api.signin

import android.content.Intent

/**
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient: [signInIntent] opens the
 * account chooser ([GoogleSignIn.ACTION_SIGN_IN]); there is no real sign-in to end.
 */
class GoogleSignInClient internal constructor() {
    val signInIntent: Intent get() = Intent(GoogleSignIn.ACTION_SIGN_IN)

    fun signOut() {}
}
