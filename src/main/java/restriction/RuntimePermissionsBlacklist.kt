/*
 * Keeps the Knox application-permission blacklist in step with the permissions listed in this
 * restriction's config, and clears the blacklist when the restriction is disabled. Applying reads
 * the current blacklist, removes entries no longer configured and adds missing ones one at a time.
 * It then saves whether any blacklisted permission is believed to remain. A single removal or
 * addition that fails is logged and skipped rather than aborting the pass.
 */
package restriction

import android.content.Context
import db.joinForLog
import org.slf4j.LoggerFactory

/**
 * Sets app permissions as blacklisted and runtime permission request would be always denied
 */
class RuntimePermissionsBlacklist(context: Context) : RestrictionBase(context) {
    override fun applyRestriction(): Boolean {
        if (!isEnabled)
            return revertRestriction()

        val applicationPolicy = applicationPolicy
        if (applicationPolicy == null) {
            logger.error("Application policy is null!")
            return false
        }

        // A null blacklist from the policy is treated as empty.
        val active = applicationPolicy.appPermissionsBlackList?.toList() ?: listOf()
        val updated = ArrayList<String>().apply { addAll(active) }

        // Only logged; unchanged entries already stay in updated through the copy above.
        val same = active.intersect(configuredPermissions)
        logger.debug("To keep: [{}]", joinForLog(same))

        // Example: active [A, B] and configured [B, C] give toRemove [A] here and toAdd [C] below.
        val toRemove = active - configuredPermissions
        if (toRemove.isNotEmpty()) {
            logger.debug("To remove: [{}]", joinForLog(toRemove))
            val removed = removeFromBlacklist(toRemove)
            logger.debug("Removed: [{}]", joinForLog(removed))
            // Only successfully removed permissions are dropped, so failed removals still count
            // toward the status.
            updated.removeAll(removed)
        }

        val toAdd = configuredPermissions - active
        if (toAdd.isNotEmpty()) {
            logger.debug("To add: [{}]", joinForLog(toAdd))
            val added = ArrayList<String>()
            val applicationPolicy = this.applicationPolicy
            if (applicationPolicy == null) {
                logger.error("Application policy is null!")
            } else {
                toAdd.forEach { permission ->
                    if (!applicationPolicy.addAppPermissionToBlackList(permission)) {
                        logger.error("Failed to add '$permission'")
                    } else {
                        added.add(permission)
                        logger.debug("'$permission' added")
                    }
                }
            }
            logger.debug("Added: [{}]", joinForLog(added))
            updated.addAll(added)
        }

        // True when at least one permission is left blacklisted; an empty or missing config
        // therefore removes everything and saves false.
        val status = !updated.isEmpty()
        saveState(status)
        return status
    }

    override fun revertRestriction(): Boolean {
        val applicationPolicy = applicationPolicy
        if (applicationPolicy == null) {
            logger.error("Application policy is null!")
            return false
        }

        val active = applicationPolicy.appPermissionsBlackList?.toList() ?: listOf()
        val removed = removeFromBlacklist(active)
        if (removed.size != active.size)
            logger.error("Some permissions was not removed from blacklist: [{}]", joinForLog(active - removed))
        saveState(false)
        // Returns true even when some removals failed; those are only logged.
        return true
    }

    private fun removeFromBlacklist(list: List<String>): List<String> {
        val removed = ArrayList<String>()
        val applicationPolicy = applicationPolicy
        if (applicationPolicy == null) {
            logger.error("Application policy is null!")
        } else {
            list.forEach { permission ->
                if (!applicationPolicy.removeAppPermissionFromBlackList(permission))
                    logger.error("Failed to remove '$permission'")
                else {
                    removed.add(permission)
                    logger.debug("'$permission' removed")
                }
            }
        }
        return removed
    }

    /**
     * Non-String entries are dropped, and a missing or non-list value yields an empty list.
     */
    private val configuredPermissions: List<String>
        get() = (readConfig("permissions") as? List<*>)?.filterIsInstance<String>()
                ?: ArrayList()

    override val name: String = "RuntimePermissionsBlacklist"

    companion object {
        private val logger = LoggerFactory.getLogger(RuntimePermissionsBlacklist::class.java)
    }
}
