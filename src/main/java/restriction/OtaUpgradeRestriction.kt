/*
 * Blocks or allows OTA upgrades through the restriction policy, passing the inverse of disabled. A
 * null policy counts as failure.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OtaUpgradeRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "OTAUpgradeRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        val result = restrictionPolicy?.allowOTAUpgrade(!disabled) ?: false

        if (!result)
            LOG.error("Failed to set OTA upgrade restriction mode: $disabled")
        else
            LOG.debug("OTA upgrade ${if (disabled) "disabled" else "enabled"}")

        saveState(result == disabled)

        return result
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(OtaUpgradeRestriction::class.java)
    }
}
