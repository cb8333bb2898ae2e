/*
 * Global mutable server URLs, with switches choosing which one currentServerUrl holds.
 */
package app.monitor

import org.slf4j.LoggerFactory

object ServerUrlSwitcher {
    private val LOGGER = LoggerFactory.getLogger(ServerUrlSwitcher::class.java.simpleName)

    @JvmField var openServerUrl = ""

    var privateServerUrl = ""

    var currentServerUrl = ""

    var fallbackUrl = ""

    @JvmField var lastUrl = ""

    @JvmField var pendingUrl = ""

    @JvmField var stagingUrl = ""

    /**
     * Switches and logs only when the target is non-blank and differs; a blank openServerUrl
     * leaves currentServerUrl as it was.
     */
    fun switchToOpenServer() {
        if (currentServerUrl != openServerUrl && !openServerUrl.isBlank()) {
            LOGGER.info("NVS: Using open server url for reporting")
            currentServerUrl = openServerUrl
        }
    }

    /**
     * Same rule as the open switch, with privateServerUrl as the target.
     */
    fun switchToPrivateServer() {
        if (currentServerUrl != privateServerUrl && !privateServerUrl.isBlank()) {
            LOGGER.info("NVS: Using private server url for reporting")
            currentServerUrl = privateServerUrl
        }
    }
}
