/*
 * Reconciles Knox device-account addition and removal lists with the accounts configured for this
 * restriction, using a local database table as the record of what has been applied. For every list
 * action and every Knox-supported account type it compares the stored accounts with the configured
 * ones. It removes and adds the difference through the device account policy, then replaces the
 * whole table with the accounts it believes are now restricted. Disabling clears all Knox lists
 * for each supported type and empties the table. The database is opened lazily on first use.
 */
package restriction

import access.control.ListAction
import access.control.UserAccount
import access.control.UserAccountStore
import android.content.Context
import com.meldator.policies.storage.PoliciesDatabase
import db.joinForLog
import org.slf4j.LoggerFactory

class UserAccountRestriction(context: Context) : RestrictionBase(context) {
    override val name: String = "UserAccountRestriction"
    private val database get() = databaseLazy.value

    override fun applyRestriction(): Boolean {
        if (!isEnabled)
            return revertRestriction()
        val policy = enterpriseManager?.deviceAccountPolicy
        if (policy == null) {
            logger.error("Device account policy is null!")
            return false
        }
        val knownAccounts = ArrayList<UserAccount>()
        val supportedAccountTypes = policy.supportedAccountTypes
        logger.debug("Knox supported account types: [{}]", joinForLog(supportedAccountTypes))
        // Each combination of list action and account type is handled on its own; an action with
        // no config entry gets an empty restriction list, so all of its stored accounts are
        // removed.
        ListAction.values().forEach { action ->
            supportedAccountTypes.forEach { type ->
                val allActiveAccounts = database.findAccounts(type, action).orEmpty()
                    .map { it.account }
                val actionName = "($type, $action)"
                if (allActiveAccounts.isNotEmpty())
                    logger.debug("Currently active $actionName: [{}]", joinForLog(allActiveAccounts))

                // Config is looked up with the action's value as key and is expected to be a list
                // of maps with type and accounts entries; anything else is ignored.
                val accountActions = (readConfig(action.value).let { it as? List<*> }
                        ?: ArrayList<Any>())
                // Accounts of all entries for this type are merged and applied in one pass.
                val restrictions = accountActions.flatMap {
                    val actionConfig = it as? Map<*, *>
                    actionConfig?.let {
                        val theType = it["type"] as? String
                        if (theType != null && theType == type) {
                            (it["accounts"] as? List<*>)?.filterIsInstance<String>()
                        } else listOf<String>()
                    } ?: listOf<String>()
                }.distinct()
                run {

                    val actionStatuses = ArrayList<String>()
                    // Example: stored [a, b] and configured [b, c] keep b, remove a and add c; if
                    // the removal fails and the addition succeeds, a, b and c are all recorded.
                    val toKeep = allActiveAccounts.intersect(restrictions)
                    if (toKeep.isNotEmpty()) {
                        logger.debug("$actionName Accounts restrictions to keep active: [{}]", joinForLog(toKeep))
                        actionStatuses.addAll(toKeep)
                    }

                    val toRemove = allActiveAccounts - restrictions
                    if (toRemove.isNotEmpty()) { //process removing of accounts
                        logger.debug("$actionName Accounts restrictions to remove: [{}]", joinForLog(toRemove))
                        // One batch call covers every account in toRemove, so a single false
                        // result marks the whole batch as still restricted.
                        val result = when (action) {
                            ListAction.REMOVAL_BLACKLIST -> policy.removeAccountsFromRemovalBlackList(type, toRemove)
                            ListAction.REMOVAL_WHITELIST -> policy.removeAccountsFromRemovalWhiteList(type, toRemove)
                            ListAction.ADDITION_BLACKLIST -> policy.removeAccountsFromAdditionBlackList(type, toRemove)
                            ListAction.ADDITION_WHITELIST -> policy.removeAccountsFromAdditionWhiteList(type, toRemove)
                        }
                        logger.debug("$actionName Accounts removed: $result")
                        if (!result)
                            actionStatuses.addAll(toRemove) //removal failed, the accounts stay restricted
                    }

                    val toAdd = restrictions - allActiveAccounts
                    if (toAdd.isNotEmpty()) { //process adding of new accounts
                        logger.debug("$actionName Accounts restrictions to add: [{}]", joinForLog(toAdd))
                        val result = when (action) {
                            ListAction.REMOVAL_BLACKLIST -> policy.addAccountsToRemovalBlackList(type, toAdd)
                            ListAction.REMOVAL_WHITELIST -> policy.addAccountsToRemovalWhiteList(type, toAdd)
                            ListAction.ADDITION_BLACKLIST -> policy.addAccountsToAdditionBlackList(type, toAdd)
                            ListAction.ADDITION_WHITELIST -> policy.addAccountsToAdditionWhiteList(type, toAdd)
                        }
                        logger.debug("$actionName Accounts added: $result")
                        if (result)
                            actionStatuses.addAll(toAdd)
                    }
                    // Each recorded account keeps the type and action it was processed under.
                    knownAccounts.addAll(actionStatuses.map { UserAccount(type = type, account = it, action = action) })
                }
            }
        }
        // The table is replaced in full, so entries for combinations not collected here are
        // dropped from it.
        database.replaceAll(knownAccounts)
        // True when any account is recorded as restricted for any action.
        val status = !knownAccounts.isEmpty()
        saveState(status)
        return status
    }

    override fun revertRestriction(): Boolean {
        val policy = enterpriseManager?.deviceAccountPolicy
        if (policy == null) {
            logger.error("Device account policy is null!")
            return false
        }

        val types = policy.supportedAccountTypes
        types.forEach { type ->
            if (!policy.clearAccountsFromAdditionList(type))
                logger.error("Cannot remove $type accounts from addition lists!")
            if (!policy.clearAccountsFromRemovalList(type))
                logger.error("Cannot remove $type accounts from removal lists!")
        }

        database.clear()
        saveState(false)
        return true
    }

    private val databaseLazy: Lazy<UserAccountStore> = lazy { PoliciesDatabase.getInstance(context).userAccounts() }
    companion object {
        private val logger = LoggerFactory.getLogger(UserAccountRestriction::class.java)
    }
}
