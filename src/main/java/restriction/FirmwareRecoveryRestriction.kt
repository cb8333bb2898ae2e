/*
 * Blocks or allows firmware recovery through the restriction policy. When disabled is true, the
 * policy is asked to disallow it.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FirmwareRecoveryRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "FirmwareRecoveryRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        // A null restriction policy counts as failure.
        val result = restrictionPolicy?.allowFirmwareRecovery(!disabled) ?: false

        if (!result)
            LOG.error("Failed to set firmware recovery restriction mode: $disabled")
        else
            LOG.debug("Firmware recovery ${if (disabled) "disabled" else "enabled"}")

        saveState(result == disabled)

        return result
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(FirmwareRecoveryRestriction::class.java)
    }
}
