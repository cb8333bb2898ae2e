package app.startup

import org.acra.startup.StartupProcessor
import sb.f_2

object StartupFilter {

    /**
     * Accepts every startup processor regardless of configuration; it always returns true.
     */
    @JvmStatic
    fun accept(startupProcessor: StartupProcessor, coreConfig: f_2) = true
}
