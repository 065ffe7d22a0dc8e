package androidx.work

/** Stand-in for androidx.work.ExistingWorkPolicy (the policies the app uses). */
enum class ExistingWorkPolicy { REPLACE, APPEND_OR_REPLACE }
