package androidx.work

/** Stand-in for androidx.work.ExistingWorkPolicy (the policy the app uses). */
enum class ExistingWorkPolicy { REPLACE }
