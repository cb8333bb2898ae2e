/*
 * Provides one shared SLF4J logger, named after this object, for process-wide use.
 */
package app.state

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ConnectionLogger {
    val log: Logger = LoggerFactory.getLogger(ConnectionLogger::class.java)
}
