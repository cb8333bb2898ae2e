/*
 * Turns apply and revert into calls to enable and disable. Apply calls enable when the restriction
 * is enabled and records its success, and otherwise reverts. Revert calls disable, always records
 * the state as false and returns whether disable succeeded.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class ToggleRestriction(context: Context) : RestrictionBase(context) {
    final override fun applyRestriction(): Boolean {
        val result = if (isEnabled) {
            val enabled = enable()
            if (!enabled)
                LOG.error("Error enabling $name")
            // This saveState runs after any state the subclass saved inside enable.
            saveState(enabled)
            enabled
        } else revertRestriction()

        return result
    }

    final override fun revertRestriction(): Boolean {
        val disabled = disable()
        if (!disabled)
            LOG.error("Error disabling $name")
        saveState(false)
        return disabled
    }

    abstract fun enable(): Boolean
    abstract fun disable(): Boolean

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(ToggleRestriction::class.java)
    }
}
