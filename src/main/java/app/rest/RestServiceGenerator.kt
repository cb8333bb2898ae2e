/*
 * Holds an SLF4J logger for REST service code to share.
 */
package app.rest

import org.slf4j.LoggerFactory

object RestServiceGenerator {
    val LOG = LoggerFactory.getLogger(RestServiceGenerator::class.java)
}
