package app.status

import app.settings2.StatusStamp
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Scan step over the stream of connection-status stamps: each new stamp replaces the one
 * accumulated so far, so the scan always holds the latest status.
 */
object StatusCombiner : BiFunction<StatusStamp, StatusStamp, StatusStamp> {
    override fun apply(previous: StatusStamp, latest: StatusStamp): StatusStamp = latest
}
