package app.startup

import app.di.AppStartup
import org.slf4j.LoggerFactory

/**
 * Called when screens are constructed: notes in the log when a screen is built before the
 * application's startup has run (no application context yet).
 */
object StartupCheck {
    private val LOG = LoggerFactory.getLogger(StartupCheck::class.java)

    @JvmStatic
    fun check() {
        if (AppStartup.appContext == null) {
            LOG.warn("Screen created before application startup")
        }
    }
}
