package androidx.work

import android.content.Context

/** Stand-in for androidx.work.ListenableWorker: the worker's context and input, and its Result. */
abstract class ListenableWorker(appContext: Context, params: WorkerParameters) {
    val applicationContext: Context = appContext.applicationContext

    val inputData: Data = params.inputData

    abstract class Result {
        class Success : Result()

        companion object {
            fun success(): Result = Success()
        }
    }
}
