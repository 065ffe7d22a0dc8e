package androidx.work

import android.content.Context

/** Stand-in for androidx.work.CoroutineWorker: the WorkManager stand-in calls [doWork] on Dispatchers.Main. */
abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result
}
