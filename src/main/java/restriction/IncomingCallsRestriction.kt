/*
 * Restricts incoming calls through the phone restriction policy. When disabled is true it sets the
 * pattern ".*", and otherwise it removes the incoming call restriction.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class IncomingCallsRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "IncomingCallsRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        try {
            val policy = enterpriseManager?.phoneRestrictionPolicy
            // Returns false without saving state when the policy is missing. Exceptions thrown by
            // the policy are caught and also reported as false.
            if (policy == null) {
                LOG.error("Phone restriction policy is null!")
                return false
            }
            val result = if (disabled)
                policy.setIncomingCallRestriction(".*")
            else
                policy.removeIncomingCallRestriction()

            if (!result)
                LOG.error("Failed to set incoming calls restriction mode: $disabled")
            else
                LOG.debug("Incoming calls ${if (disabled) "disabled" else "enabled"}")

            saveState(result == disabled)

            return result
        } catch (e: Exception) {
            LOG.error("Failed to change incoming calls restriction", e)
            return false
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(IncomingCallsRestriction::class.java)
    }
}
