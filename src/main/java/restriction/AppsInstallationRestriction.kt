/*
 * Turns app installation off or on through the application policy's installation mode. disabled is
 * true when the restriction is being enabled.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AppsInstallationRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "AppsInstallationRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        // installation mode: 0 when installation is disabled, 1 when allowed
        val mode = if (disabled) 0 else 1

        // A null application policy counts as failure.
        val result = applicationPolicy?.setApplicationInstallationMode(mode) ?: false

        if (!result)
            LOG.error("Failed to set apps installation restriction mode: $disabled")
        else
            LOG.debug("Apps installation ${if (disabled) "disabled" else "enabled"}")

        saveState(result == disabled)

        return result
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppsInstallationRestriction::class.java)
    }
}
