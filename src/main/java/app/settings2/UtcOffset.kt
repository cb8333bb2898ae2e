package app.settings2

import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

class UtcOffset(@JvmField var offsetSeconds: Long) {
    @JvmField
    val isoFormat =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.US
        )

    /**
     * Decomposes seconds to `hh:mm:ss` format and prepends + or - sign.
     *
     * @return string with offset in `hh:mm:ss` format
     */
    override fun toString(): String {
        // Zero is the only value printed without a sign.
        if (offsetSeconds == 0L) {
            return "00:00:00"
        }
        // Hours are not wrapped: -5400 gives -01:30:00, 90000 gives +25:00:00.
        return String.format(
            Locale.US,
            (if (offsetSeconds < 0) "-" else "+") + "%02d:%02d:%02d",
            abs(offsetSeconds) / 3600,
            minutesPart(),
            abs(offsetSeconds) % 60
        )
    }

    fun minutesPart(): Long {
        return abs(offsetSeconds) / 60 % 60
    }
}
