/*
 * Contract that decides enablement from an ACRA CoreConfiguration.
 */
package app.filter

import org.acra.config.CoreConfiguration as CoreConfig

interface EnabledCheck {
    fun enabled(config: CoreConfig): Boolean
}
