/*
 * ACRA startup filter that accepts every processor and configuration.
 */
package app.startup

import org.acra.startup.StartupProcessor
import org.acra.config.CoreConfiguration

object StartupFilter {

    @JvmStatic
    fun accept(startupProcessor: StartupProcessor, coreConfig: CoreConfiguration) = true
}
