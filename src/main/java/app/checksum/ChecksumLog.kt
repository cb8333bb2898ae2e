/*
 * Holds the logger that ApkChecksum's copy step writes its trace messages to.
 */
package app.checksum

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ChecksumLog {
    val log: Logger = LoggerFactory.getLogger(ChecksumLog::class.java)
}
