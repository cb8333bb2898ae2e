/*
 * Blocks or allows factory reset through the restriction policy. When disabled is true, the policy
 * is asked to disallow it.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class FactoryResetRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "FactoryResetRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        // A null restriction policy counts as failure.
        val result = restrictionPolicy?.allowFactoryReset(!disabled) ?: false

        if (!result)
            LOG.error("Failed to set factory reset restriction mode: $disabled")
        else
            LOG.debug("Factory reset ${if (disabled) "disabled" else "enabled"}")

        saveState(result == disabled)

        return result
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(FactoryResetRestriction::class.java)
    }
}
