/*
 * Reports every scheduler factory as enabled, ignoring both the factory and the configuration.
 */
package app.scheduler

import org.acra.scheduler.SenderSchedulerFactory
import org.acra.config.CoreConfiguration as CoreConfig

object SchedulerGate {
    @JvmStatic
    fun isEnabled(factory: SenderSchedulerFactory, config: CoreConfig): Boolean {
        return true
    }
}
