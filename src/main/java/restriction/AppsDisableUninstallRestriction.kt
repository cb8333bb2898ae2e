/*
 * Keeps uninstall disabled for the packages listed under the "apps" config key, and uses
 * uninstallDisabledAppStore to remember which packages this code disabled. applyRestriction
 * compares the stored set with the configured list. Stored packages that are no longer configured
 * have uninstall enabled again, and configured packages not yet stored have it disabled. The store
 * is then rewritten with the kept packages plus the newly disabled ones. revertRestriction
 * re-enables uninstall for configured or stored packages and empties the store. enableUninstallFor
 * never re-enables uninstall for the app's own package.
 */
package restriction

import android.content.Context
import com.meldator.policies.storage.PoliciesDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import access.control.UninstallDisabledApp
import access.control.UninstallDisabledAppStore

class AppsDisableUninstallRestriction(context: Context) : RestrictionBase(context) {
    override val name: String = "AppsDisableUninstallRestriction"
    /**
     * Renames the getter of the delegated property on the JVM so it does not clash with
     * getStore().
     */
    @get:JvmName("storeLazy") private val store by lazy { PoliciesDatabase.getInstance(context).uninstallDisabledAppStore() }
    private val ownPackageName = context.packageName

    override fun applyRestriction(): Boolean {
        if (!isEnabled)
            return revertRestriction()

        val currentState = store.getAll().orEmpty().map { it.packageName }.distinct()

        // Example: with stored [a, b] and configured [b, c], b is kept, a has uninstall enabled, c
        // has it disabled, and the store becomes [b, c].
        val newState = currentState.intersect(configuredApps)

        LOG.debug("Packages to keep uninstall disabled: [{}]", newState.formatList())

        val packagesToDisableUninstall = currentState.minus(configuredApps)
        LOG.debug("Packages to enable uninstall: [{}]", packagesToDisableUninstall.formatList())

        val packagesToUninstallDisable = configuredApps.minus(currentState)
        LOG.debug("Packages to disable uninstall: [{}]", packagesToUninstallDisable.formatList())

        LOG.debug("Packages uninstall enabled: [{}]", enableUninstallFor(packagesToDisableUninstall).formatList())

        // The result of each policy call is not checked, so every package the loop reaches is
        // recorded as disabled. With no policy the list stays empty.
        val uninstallDisabled = mutableListOf<String>()
        applicationPolicy?.let { policy ->
            for (pkg in packagesToUninstallDisable) {
                policy.setApplicationUninstallationDisabled(pkg)
                uninstallDisabled.add(pkg)
                LOG.debug("Package '$pkg' uninstall disabled")
            }
        } ?: LOG.error("Application policy is null!")

        LOG.debug("Packages uninstall disabled: [{}]", uninstallDisabled.formatList())

        val result = newState.plus(uninstallDisabled)

        getStore().replaceAll(result.map { UninstallDisabledApp(packageName = it) })

        saveState(result.isNotEmpty())

        return result.isNotEmpty()
    }

    override fun revertRestriction(): Boolean {
        val policy = applicationPolicy
        if (policy == null) {
            LOG.error("Application policy is null!")
            return false
        }

        // Works from the current config together with the store. It only touches packages the policy
        // reports as uninstall-disabled, and never the own package.
        val currentState = (configuredApps + getStore().getAll().orEmpty().map { it.packageName }).distinct()
            .filter { it != ownPackageName && !policy.getApplicationUninstallationEnabled(it) }

        LOG.info("Uninstall disabled for packages: [{}]", currentState.formatList())

        val enabledPackages = enableUninstallFor(currentState)
        LOG.info("Uninstall enabled for packages: [{}]", enabledPackages.formatList())

        getStore().clear()

        saveState(false)

        return true
    }

    /**
     * Returns only the packages actually passed to the policy. It leaves out the own package, and
     * returns nothing at all when the policy is null.
     */
    fun enableUninstallFor(packages: List<String>): List<String> {
        val enabled = mutableListOf<String>()
        applicationPolicy?.let { policy ->
            for (pkg in packages) {
                if (pkg == ownPackageName)
                    continue // skip enabling uninstall for own package

                policy.setApplicationUninstallationEnabled(pkg)
                enabled.add(pkg)

                LOG.debug("Package '$pkg' uninstall enabled")
            }
        } ?: LOG.error("Application policy is null!")

        return enabled
    }

    /**
     * Reads the config again on every access, so each of its three uses in applyRestriction reads
     * it afresh. A missing or non-list value gives an empty list, and non-string entries are
     * dropped.
     */
    val configuredApps: List<String>
        get() = (readConfig("apps") as? List<*>)?.filterIsInstance<String>() ?: mutableListOf()

    fun getStore(): UninstallDisabledAppStore = store

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppsDisableUninstallRestriction::class.java)
    }
}
