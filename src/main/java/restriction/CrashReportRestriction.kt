/*
 * Blocks or allows Google crash reports through the restriction policy, passing the inverse of
 * disabled, so true disallows them.
 */
package restriction

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CrashReportRestriction(context: Context) : BooleanRestriction(context) {
    override val name: String = "CrashReportRestriction"

    override fun applyRestriction(disabled: Boolean): Boolean {
        // Any exception from the policy call is logged and reported as false, and a null
        // restriction policy also gives false.
        try {
            val result = restrictionPolicy?.allowGoogleCrashReport(!disabled) ?: false

            if (!result)
                LOG.error("Failed to set Google crash report restriction mode: $disabled")
            else
                LOG.debug("Google crash report ${if (disabled) "disabled" else "enabled"}")

            saveState(result == disabled)

            return result
        } catch (e: Exception) {
            LOG.error("Failed to change Google crash report restriction", e)
            return false
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(CrashReportRestriction::class.java)
    }
}
