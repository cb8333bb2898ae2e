/*
 * Forbids or allows changes to GPS state through the location policy taken from enterpriseManager.
 * When disabled is true, changes are forbidden.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GpsRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "GpsRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        try {
            // A missing enterprise manager or location policy returns false before any state is
            // saved. Exceptions from the policy are caught and also give false.
            val locationPolicy = enterpriseManager?.locationPolicy
            if (locationPolicy == null) {
                LOG.error("Location policy is null!")
                return false
            }
            val result = locationPolicy.setGPSStateChangeAllowed(!disabled)

            if (!result)
                LOG.error("Failed to set GPS restriction mode: $disabled")
            else
                LOG.debug("GPS change ${if (disabled) "disabled" else "enabled"}")

            saveState(result == disabled)

            return result
        } catch (e: Exception) {
            LOG.error("Failed to change GPS restriction", e)
            return false
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(GpsRestriction::class.java)
    }
}
