/*
 * Blocks or allows all outgoing calls through the Knox phone restriction policy and records
 * whether the requested state took effect. A missing policy or any exception returns false without
 * saving state.
 */
package restriction

import android.content.Context
import org.slf4j.LoggerFactory

internal class OutgoingCallsRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "OutgoingCallsRestriction"
    override fun applyRestriction(enabled: Boolean): Boolean {
        return try {
            val phoneRestrictionPolicy = enterpriseManager?.phoneRestrictionPolicy

            if (phoneRestrictionPolicy == null) {
                logger.error("Phone restriction policy is null!")
                return false
            }

            val status = if (enabled)
                // As a regular expression the pattern .* matches every number, so enabling the
                // restriction covers all outgoing calls.
                phoneRestrictionPolicy.setOutgoingCallRestriction(".*")
            else phoneRestrictionPolicy.removeOutgoingCallRestriction()

            if (!status)
                logger.error("Failed to set outgoing calls restriction mode: $enabled")
            else
                logger.debug("Outgoing calls ${if (enabled) "disabled" else "enabled"}")
            // Saves true on success when enabling and on failure when disabling.
            saveState(status == enabled)
            status
        } catch (ex: Exception) {
            logger.error("Failed to change outgoing calls restriction", ex)
            false
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(OutgoingCallsRestriction::class.java)
    }
}
