/*
 * Holds one shared logger named after PolicyLog for callers.
 */
package app.apk

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object PolicyLog {
    val LOG: Logger = LoggerFactory.getLogger(PolicyLog::class.java)
}
