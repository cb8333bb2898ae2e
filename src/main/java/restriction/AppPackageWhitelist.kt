/*
 * Keeps the device's app package whitelist in line with configuration. The app's own package and
 * the strings under the "packages" config key are added, and packages stored by earlier runs but
 * no longer configured are removed. applyRestriction compares the configured list with
 * whitelistStore and calls the application policy for each package. It then rewrites the store so
 * the next run can compare again. Packages that reach the whitelist also go on the disable-update
 * whitelist, and the own package has uninstall disabled while it is whitelisted. When the
 * restriction is not enabled, applyRestriction hands off to revertRestriction, which clears the
 * policy lists instead.
 */
package restriction

import android.content.Context
import com.meldator.policies.storage.PoliciesDatabase
import org.slf4j.LoggerFactory
import access.control.WhitelistApp

class AppPackageWhitelist(private val context: Context) : RestrictionBase(context) {
    override val name: String = "AppPackageWhitelist"

    private val whitelistStore by lazy { PoliciesDatabase.getInstance(context).whitelistAppStore() }
    /**
     * Holds one entry, the running app's package, and collectWhitelistPackages puts it first, so
     * the list of packages to add is never empty.
     */
    private val ownPackageNames = listOf(context.packageName)

    override fun applyRestriction(): Boolean {
        if (!isEnabled)
            return revertRestriction()

        val packages = collectWhitelistPackages()
        // Example: with stored [a, b], config [b, c] and own package o, packages is [o, b, c] and
        // packagesToRemove further down is [a].
        val whitelisted = whitelistStore.getAll().orEmpty().map { it.packageName }.distinct()
        val result = mutableListOf<String>()
        val removedPackages = mutableListOf<String>()

        LOG.debug("Packages to whitelist: [{}]", packages.formatList())

        if (packages.isNotEmpty()) {
            val whitelistedPackages = mutableListOf<String>()
            // With no application policy nothing is added, so result stays empty and the store
            // keeps its previous entries.
            applicationPolicy?.let { policy ->
                for (pkg in packages) {
                    val added = policy.addAppPackageNameToWhiteList(pkg)
                    if (!added) {
                        LOG.error("Failed to add package '$pkg' to white list")
                        // A package the policy rejects is left out of the result; it stays
                        // stored only if it was stored before.
                        continue
                    }

                    whitelistedPackages.add(pkg)

                    if (pkg in ownPackageNames) {
                        // Only the own package is protected from uninstall while it is
                        // whitelisted, and the removal loop below undoes this.
                        policy.setApplicationUninstallationDisabled(pkg)
                    }

                    LOG.debug("Package '$pkg' added to white list")
                }

                // Runs once, with only the packages the policy accepted, so rejected packages are
                // not put on the update list.
                val updated = policy.addPackagesToDisableUpdateWhiteList(whitelistedPackages, true)
                if (!updated) {
                    LOG.error("Failed to add packages to disable update white list")
                }
            } ?: LOG.error("Application policy is null!")

            LOG.debug("Packages whitelisted: [{}]", whitelistedPackages.formatList())
            result.addAll(whitelistedPackages)
        }

        // A package whose removal fails stays out of removedPackages, so it is kept in the store
        // and tried again on the next apply.
        val packagesToRemove = whitelisted.minus(packages)

        LOG.debug("Packages to remove from whitelist: [{}]", packagesToRemove.formatList())

        if (packagesToRemove.isNotEmpty()) {
            val removingPackages = mutableListOf<String>()
            applicationPolicy?.let { policy ->
                for (pkg in packagesToRemove) {
                    val removed = policy.removeAppPackageNameFromWhiteList(pkg)
                    if (!removed) {
                        LOG.error("Failed to remove package '$pkg' from white list")
                        continue
                    }

                    removingPackages.add(pkg)

                    if (pkg in ownPackageNames) {
                        policy.setApplicationUninstallationEnabled(pkg)
                    }

                    LOG.debug("Package '$pkg' removed from white list")
                }

                val updated = policy.removePackagesFromDisableUpdateWhiteList(removingPackages)
                if (!updated) {
                    LOG.error("Failed to remove packages from disable update white list")
                }
            } ?: LOG.error("Application policy is null!")

            LOG.debug("Packages removed from whitelist: [{}]", removingPackages.formatList())
            removedPackages.addAll(removingPackages)
        }

        // The store is replaced with the packages added in this run plus previously stored ones
        // that were not removed, so they can still be removed on a later apply.
        whitelistStore.replaceAll((result + whitelisted.minus(removedPackages)).distinct().map { WhitelistApp(packageName = it) })

        // State and return value are true only if at least one package, the own one or a
        // configured one, was added in this run.
        saveState(result.isNotEmpty())

        return result.isNotEmpty()
    }

    override fun revertRestriction(): Boolean {
        val policy = applicationPolicy
        if (policy == null) {
            LOG.error("Application policy is null!")
            return false
        }
        // Each clear is attempted even if an earlier one fails. Failures are only logged, and the
        // method returns true once a policy exists.
        if (!policy.clearAppPackageNameFromList()) {
            LOG.error("Cannot clear app packages whitelist")
        }
        if (!policy.clearDisableUpdateWhiteList()) {
            LOG.error("Cannot clear disable update whitelist")
        }
        if (!policy.clearDisableUpdateBlackList()) {
            LOG.error("Cannot clear disable update blacklist")
        }
        for (pkg in ownPackageNames)
            policy.setApplicationUninstallationEnabled(pkg)

        saveState(false)

        return true
    }

    /**
     * If the "packages" config is missing or not a list, only the own package is returned.
     * Non-string entries are dropped and duplicates are kept.
     */
    fun collectWhitelistPackages(): List<String> {
        val result = mutableListOf<String>().apply {
            addAll(ownPackageNames)
            addAll((readConfig("packages") as? List<*> ?: mutableListOf<Any>()).filterIsInstance<String>())
        }

        return result
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(AppPackageWhitelist::class.java)
    }
}
