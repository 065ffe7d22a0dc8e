package androidx.work

import java.util.concurrent.TimeUnit

/** Stand-in for androidx.work.OneTimeWorkRequest and its Builder. */
class OneTimeWorkRequest private constructor(
    val workerClass: Class<out ListenableWorker>,
    val inputData: Data,
    val initialDelayMillis: Long,
    val tags: Set<String>,
) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var inputData = Data(emptyMap())
        private var initialDelayMillis = 0L
        private val tags = LinkedHashSet<String>()

        fun setInputData(inputData: Data) = apply { this.inputData = inputData }

        fun setInitialDelay(duration: Long, timeUnit: TimeUnit) = apply { initialDelayMillis = timeUnit.toMillis(duration) }

        fun addTag(tag: String) = apply { tags += tag }

        fun build() = OneTimeWorkRequest(workerClass, inputData, initialDelayMillis, tags.toSet())
    }
}
