/*
 * Holds one log record, built from an event type and optional extra text. Time, key, severity and
 * extra info are exposed to Gson under short names, while a row id and a sent flag stay local.
 * toString renders the record for display.
 */
package app.database

import app.events.EventType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class LogEntry {
    /**
     * Row id is excluded from JSON in both directions.
     */
    @Expose(serialize = false, deserialize = false)
    @JvmField var rowId: Int = 0
    @JvmField var sent: Boolean = false
    @Expose
    @SerializedName("time")
    @JvmField var timestamp: Date? = null
    @Expose
    @SerializedName("key")
    @JvmField var key: String? = null
    @Expose
    @SerializedName("severity")
    @JvmField var severity: String? = null
    @Expose
    @SerializedName("extraInfo")
    @JvmField var extraInfo: String? = null

    constructor()

    constructor(eventType: EventType, extraInfo: String?) {
        timestamp = Date(System.currentTimeMillis())
        key = eventType.label
        // name of the event's priority
        severity = when (eventType.priority) {
            // Priorities 1 to 5 map to TRACE through ERROR; any other value leaves severity null.
            1 -> "TRACE"
            2 -> "DEBUG"
            3 -> "INFO"
            4 -> "WARNING"
            5 -> "ERROR"
            else -> null
        }
        this.extraInfo = extraInfo
    }

    override fun toString(): String {
        // For row 3 with severity INFO and key start this gives "3: <time>: INFO> start"; a null
        // time prints as null.
        var res = rowId.toString() + ": " + timestamp.let { if (it == null) null else IsoDates.formatIso(it) } + ": " + severity + "> " + key

        extraInfo?.let { extra ->
            res = "$res [${extra}]"
        }

        // The suffix shows whether the entry has been sent or is still pending.
        val state = if (sent) {
            " - sent"
        } else {
            " - pending"
        }

        return res + state
    }
}
