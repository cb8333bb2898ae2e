package db

/**
 * Helpers for Base64 values.
 */
object Base64Helper {
    /**
     * Shortens a long Base64 value for the logs: its first and last 8 characters and its length,
     * e.g. "MIIBIjAN…IDAQAB(392)". Short values are returned whole.
     */
    @JvmStatic
    fun toLogString(value: String?): String {
        if (value == null) return "null"
        if (value.length <= 24) return value
        return value.take(8) + "…" + value.takeLast(8) + "(" + value.length + ")"
    }
}
