package app.database

import java.util.Date

class SyncSession {
    @JvmField var sessionId: Int = 0
    /**
     * Starts at epoch zero, while endTime starts at construction time.
     */
    @JvmField var startTime: Date = Date(0L)
    @JvmField var endTime: Date = Date()
    // 1 = started, 2 = complete
    @JvmField var status: Int = 1

    /** Setters for the Room DAO; a null date (a NULL column) keeps the default. */
    fun setStartTime(value: Date?) { if (value != null) startTime = value }

    fun setEndTime(value: Date?) { if (value != null) endTime = value }

    fun setStatus(value: Int) { status = value }

    /**
     * Matches only the exact upper-case names.
     */
    class StatusParser {
        // 0 when the text is missing or unknown
        fun parseStatus(status: String?): Int = when (status) {
            "STARTED" -> 1
            "COMPLETE" -> 2
            else -> 0
        }
    }

    companion object {
        /** Name of a status: 1 = STARTED, 2 = COMPLETE; null for any other value. */
        @JvmStatic
        fun statusName(status: Int): String? = when (status) {
            1 -> "STARTED"
            2 -> "COMPLETE"
            else -> null
        }
    }

    // the status is printed by its name
    override fun toString(): String = sessionId.toString() + ": " + IsoDates.formatIso(startTime) + " to " + IsoDates.formatIso(endTime) + " - " + statusName(status)
}
