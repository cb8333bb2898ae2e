/*
 * Feeds OkHttp logging lines to an SLF4J trace log. Each message is cut to 10240 characters first.
 * A message holding a control character other than CR, LF or TAB is logged only as a blob marker.
 * Any other message has the phone form value replaced by its masked form before it is logged.
 */
package app.rest

import java.util.regex.Pattern
import la.mask
import okhttp3.logging.HttpLoggingInterceptor
import org.slf4j.LoggerFactory

class RestLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        var message = message
        if (message.length > 10240) {
            message = message.substring(0, 10240)
        }

        // Control characters other than CR, LF and TAB mark binary content
        var isBlob = false
        for (i in 0..<message.length) {
            val ch = message[i]
            if (ch.code < 32 && ch != '\r' && ch != '\n' && ch != '\t') {
                isBlob = true
                break
            }
        }

        if (isBlob) {
            LOG.trace("REGSYS REST: <BLOB>")
        } else {
            // Mask phone numbers in form bodies before logging
            val matcher = PHONE_PATTERN.matcher(message)
            var maskResult = ""
            while (matcher.find()) {
                // Group 0 is the whole match; the pattern has no capturing groups, so only the
                // phone value itself is replaced.
                for (i in 0..<matcher.groupCount() + 1) {
                    val group = matcher.group(i)
                    if (group != null) {
                        maskResult = message.replace(group, group.mask())
                    }
                }
            }

            // An empty result means no phone value was matched, so the message is logged
            // unchanged.
            if (maskResult.isNotEmpty()) {
                message = maskResult
            }
            LOG.trace("REGSYS REST: {}", message)
        }
    }

    companion object {
        val LOG = LoggerFactory.getLogger(RestLogger::class.java)
        /**
         * Lazily matches the text between "phone=" and the next "&". For example, "phone=123&x=1"
         * matches "123", while a phone field at the end of the body, with no "&" after it, is not
         * matched.
         */
        val PHONE_PATTERN = Pattern.compile("(?<=phone=).*?(?=&)", Pattern.MULTILINE)
    }
}
