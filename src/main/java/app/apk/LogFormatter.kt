/*
 * Appends a labelled list as one line, such as "apps: [...]", to a StringBuilder and logs the same
 * text at trace level.
 */
package app.apk

import db.toStringNullable
import org.slf4j.LoggerFactory

object LogFormatter {

    private val logger = LoggerFactory.getLogger(
        LogFormatter::class.java
    )!!

    @JvmStatic
    fun StringBuilder.appendList(
        data: List<*>,
        message: String
    ) {
        "$message: [${data.toStringNullable()}]".let {
            logger.trace(it)
            append(it)
            append("\n")
        }
    }
}
