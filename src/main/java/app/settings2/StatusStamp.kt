/*
 * Tags a connection status with the wall-clock time this object was made, printed as
 * status@HH:mm:ss.SSS.
 */
package app.settings2

import app.connection.ConnectionStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StatusStamp(status: ConnectionStatus) : ConnectionEvent(status) {
    private val timestamp = SimpleDateFormat(
        "HH:mm:ss.SSS",
        Locale.US
    ).format(Date())

    override fun toString(): String {
        return "$status@$timestamp"
    }
}
