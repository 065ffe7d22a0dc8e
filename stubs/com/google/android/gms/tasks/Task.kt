package com.google.android.gms.tasks

/** Stand-in for com.google.android.gms.tasks.Task: an already finished task, successful or failed. */
class Task<T> internal constructor(private val value: T?, private val failure: Exception?) {
    val isSuccessful: Boolean get() = failure == null

    /** The value of a successful task; a failed one throws, as the real getResult does. */
    @Suppress("UNCHECKED_CAST")
    val result: T get() = if (failure == null) value as T else throw IllegalStateException("Task failed", failure)
}
