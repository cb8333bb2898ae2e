/*
 * Disables the packages listed under the "apps" config key and blocks their installation, with
 * disabledAppStore recording which packages this code disabled. applyRestriction compares stored
 * packages with configured ones. Stored packages that are no longer configured are re-enabled
 * through enableFor, and configured packages not yet stored are disabled. The store is then
 * rewritten with the kept packages plus the newly disabled ones. revertRestriction re-enables
 * whatever the policy returns and clears the store.
 */
package restriction

import android.content.Context
import com.meldator.policies.storage.PoliciesDatabase
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import access.control.DisabledApp
import access.control.DisabledAppStore

class AppsDisablingRestriction(context: Context) : RestrictionBase(context) {
    override val name: String = "AppsDisablingRestriction"
    @get:JvmName("storeLazy") private val store by lazy { PoliciesDatabase.getInstance(context).disabledAppStore() }

    override fun applyRestriction(): Boolean {
        if (!isEnabled)
            return revertRestriction()

        val currentState = store.getAll().map { it.packageName }.distinct()

        // Example: with stored [a, b] and configured [b, c], b is kept and a is enabled. c is
        // disabled, and the store becomes [b, c] if disabling c succeeds.
        val newState = currentState.intersect(configuredApps)

        LOG.debug("Packages to keep disabled: [{}]", newState.formatList())

        val packagesToEnable = currentState.minus(configuredApps)
        LOG.debug("Packages to enable: [{}]", packagesToEnable.formatList())

        val packagesToDisable = configuredApps.minus(currentState)
        LOG.debug("Packages to disable: [{}]", packagesToDisable.formatList())

        LOG.debug("packages enabled: [{}]", enableFor(packagesToEnable).formatList())

        val packagesDisabled = mutableListOf<String>()
        applicationPolicy?.let { policy ->
            for (pkg in packagesToDisable) {
                // A package the policy refuses to disable is skipped before its installation is
                // blocked. It is not stored, so it is tried again on the next apply.
                val result = policy.setDisableApplication(pkg)
                if (!result) {
                    LOG.error("Failed to disable package '$pkg'")
                    continue
                }

                policy.setApplicationInstallationDisabled(pkg)

                packagesDisabled.add(pkg)

                LOG.debug("Package '$pkg' disabled")
            }
        } ?: LOG.error("Application policy is null!")

        LOG.debug("packages disabled: [{}]", packagesDisabled.formatList())

        val result = newState.plus(packagesDisabled)

        getStore().replaceAll(result.map { DisabledApp(packageName = it) })

        saveState(result.isNotEmpty())

        return result.isNotEmpty()
    }

    override fun revertRestriction(): Boolean {
        val policy = applicationPolicy
        if (policy == null) {
            LOG.error("Application policy is null!")
            return false
        }

        // Works from what the policy returns rather than from the store or the config, and passes
        // every returned package to enableFor.
        val currentState = policy.getApplicationStateList(false)
        LOG.info("Disabled packages: [{}]", currentState.toList().formatList())

        val enabledPackages = enableFor(currentState.toList())
        LOG.info("Enabled packages: [{}]", enabledPackages.formatList())

        getStore().clear()

        saveState(false)

        return true
    }

    /**
     * Packages whose enabling fails are not returned. Installation is unblocked only after
     * enabling succeeds.
     */
    fun enableFor(packages: List<String>): List<String> {
        val enabled = mutableListOf<String>()
        applicationPolicy?.let { policy ->
            for (pkg in packages) {
                val result = policy.setEnableApplication(pkg)
                if (!result) {
                    LOG.error("Failed to enable package '$pkg'")
                    continue
                }

                policy.setApplicationInstallationEnabled(pkg)
                enabled.add(pkg)

                LOG.debug("Package '$pkg' enabled")
            }
        } ?: LOG.error("Application policy is null!")

        return enabled
    }

    /**
     * Read from config again on each access. A missing or non-list value gives an empty list.
     */
    val configuredApps: List<String>
        get() = (readConfig("apps") as? List<*>)?.filterIsInstance<String>() ?: mutableListOf()

    fun getStore(): DisabledAppStore = store

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppsDisablingRestriction::class.java)
    }
}
