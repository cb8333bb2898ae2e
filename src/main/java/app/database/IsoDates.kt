/*
 * Formats dates as ISO-style timestamps with milliseconds and a zone offset.
 */
package app.database

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object IsoDates {
    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US)

    fun formatIso(date: Date): String = isoFormat.format(date)
}
