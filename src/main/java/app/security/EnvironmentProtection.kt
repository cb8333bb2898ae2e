package app.security

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

/**
 * Runtime environment protection: on while the app's integrity monitor finds the runtime
 * environment unchanged (no root tools, system files as recorded).
 */
object EnvironmentProtection {
    @JvmStatic
    fun isProtectionOn(): Boolean {
        val monitor = CaltaLioClientApp.instance.services.integrityMonitor ?: return false
        return monitor.checkEnvironment()
    }
}
