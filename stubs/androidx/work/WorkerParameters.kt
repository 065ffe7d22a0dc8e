package androidx.work

/** Stand-in for androidx.work.WorkerParameters: what the WorkManager stand-in hands a worker. */
class WorkerParameters(val inputData: Data, val tags: Set<String>)
