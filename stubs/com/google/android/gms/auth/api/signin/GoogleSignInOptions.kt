package com.google.android.gms.auth.api.signin

/** Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions and its Builder. */
class GoogleSignInOptions private constructor(val requestsEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var requestsEmail = options.requestsEmail

        fun requestEmail() = apply { requestsEmail = true }

        fun build() = GoogleSignInOptions(requestsEmail)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}
