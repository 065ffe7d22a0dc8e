package androidx.work

/** Stand-in for androidx.work.Data: the key-value input of a work request. */
class Data(private val values: Map<String, Any?>) {
    fun getString(key: String): String? = values[key] as? String

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    class Builder {
        private val values = HashMap<String, Any?>()

        fun putString(key: String, value: String?) = apply { values[key] = value }

        fun putInt(key: String, value: Int) = apply { values[key] = value }

        fun build() = Data(HashMap(values))
    }
}
