/*
 * Shares one logger, named after DebugPageTestFragment, under two names for Kotlin and Java
 * callers.
 */
package app.debug

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object DebugLog {
    val log: Logger = LoggerFactory.getLogger(DebugPageTestFragment::class.java)
    @JvmField val logger: Logger = log
}
