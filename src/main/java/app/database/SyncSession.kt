package app.database

import androidx.biometric.t_2
import java.util.Date

class SyncSession {
    var sessionId: Int = 0
    /**
     * Starts at epoch zero, while endTime starts at construction time.
     */
    var startTime: Date = Date(0L)
    var endTime: Date = Date()
    // 1 = started, 2 = complete
    var status: Int = 1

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

    // the status is printed by its name
    override fun toString(): String = sessionId.toString() + ": " + IsoDates.formatIso(startTime) + " to " + IsoDates.formatIso(endTime) + " - " + t_2.o(status)
}
