package com.google.android.gms.auth.api.signin

/** Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount: the signed-in account's e-mail. */
class GoogleSignInAccount(val email: String?)
