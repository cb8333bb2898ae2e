/*
 * Reads a whole stream into one String, then optionally filters and truncates its lines. With
 * timeoutMillis at -1 it blocks until the end of the stream; otherwise it copies bytes in rounds
 * of up to 8192 until the stream ends or the deadline passes, and returns whatever arrived. Set
 * lineFilter, lineLimit and timeoutMillis before readText, which closes the stream, so each reader
 * serves one read.
 */
package app.crypto.util

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.min

class TimedInputReader(val inputStream: InputStream) {
    companion object {
        private const val UNBOUNDED = -1
        private const val DEFAULT_BUFFER_SIZE = 8192
    }

    var lineFilter: ((String) -> Boolean)? = null
    /**
     * -1 means no limit; 0 yields an empty string.
     */
    var lineLimit: Int = UNBOUNDED
    var timeoutMillis: Int = UNBOUNDED

    constructor(file: File) : this(FileInputStream(file))

    fun readText(): String {
        var text = if (timeoutMillis == UNBOUNDED) {
            inputStream.bufferedReader().use {
                it.readText()
            }
        } else {
            val endTime = System.currentTimeMillis() + timeoutMillis

            inputStream.use {
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var endOfStream = false

                // Stop at the end of the stream or once the time is up
                while (!endOfStream && System.currentTimeMillis() < endTime) {
                    var size = 0

                    while (System.currentTimeMillis() < endTime && size < DEFAULT_BUFFER_SIZE) {
                        // Reads no more than available() reports, but at least one byte so the end
                        // of the stream is seen; only that one byte may be waited for.
                        val chunk = min(a = inputStream.available(), b = DEFAULT_BUFFER_SIZE - size)
                            .coerceAtLeast(1)
                        val read = it.read(buffer, size, chunk)

                        if (read == -1) {
                            endOfStream = true
                            break
                        }
                        size += read
                    }

                    // Each round's bytes are kept even when time runs out mid-round, so a timeout
                    // still returns the partial text.
                    out.write(buffer, 0, size)
                }

                out.toString()
            }
        }

        // The filter runs before the limit, so lineLimit counts kept lines; lines split on \r?\n
        // are rejoined with \n. Example: "a\r\n#b\nc" with a filter dropping lines that start with
        // # and limit 1 gives "a".
        lineFilter?.let { lineFilter ->
            text = text.split(Regex("\\r?\\n"))
                .filter(lineFilter)
                .let { if (lineLimit != UNBOUNDED) it.take(lineLimit) else it }
                .joinToString("\n")
        } ?: run {
            if (lineLimit != UNBOUNDED) {
                text = text.split(Regex("\\r?\\n")).take(lineLimit)
                    .joinToString("\n")
            }
        }

        return text
    }
}
