/*
 * Companion holds a class logger and an always-null MainStatusLog reference.
 */
package app.statusui

import org.slf4j.LoggerFactory

class MainStatusLog {
    companion object {
        val empty : MainStatusLog? = null

        val logger = LoggerFactory.getLogger(MainStatusLog::class.java)
    }
}
