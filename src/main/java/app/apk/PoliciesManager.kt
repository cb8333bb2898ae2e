/*
 * Moves a device from plain app through device admin and Knox license to applied MDM policies,
 * keeping the current ActivationState in stateStore and a rebuilt status snapshot in statusStore.
 * performAction checks live conditions and picks the next step; activateKnox and the coroutine-run
 * configuration methods record each new state through changeState, which also republishes the
 * status. emitEvent feeds eventSubject, whose main-thread subscriber reloads the registry and
 * notifies the JS side. installApplication installs an APK through the Knox application policy,
 * whitelisting its package for the install.
 */
package app.apk

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import app.apk.LogFormatter.appendList
import app.callbacks.CallbackDispatcher
import com.meldator.policies.DeviceAdministratorReceiver
import com.samsung.android.knox.EnterpriseDeviceManager
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import restriction.AppPackageWhitelist

@SuppressLint("CheckResult")
class PoliciesManager(context: Context) {

    /**
     * Holds the application context, not the one passed in; used for the package name, the admin
     * request and the report.
     */
    private val context: Context
    private val devicePolicyManager: DevicePolicyManager
    private val adminComponent: ComponentName

    /**
     * Receives each message passed to the companion's log helper; while null, messages are only
     * logged.
     */
    var listener: StatusListener? = null

    val policyRegistry: PolicyLoader
    private val knoxManager: KnoxLicenseManager

    /**
     * Seeded from computeState and afterwards changed only by changeState.
     */
    private val stateStore: BehaviorRelay<ActivationState>
    val statusStore: BehaviorRelay<PoliciesStatusInfo>
    /**
     * Unlike the behavior relays it keeps no last value, so the subscriber sees only events sent
     * after it subscribes.
     */
    private val eventSubject: PublishRelay<PolicyState>

    /**
     * Checks admin, then Knox permissions, then policies, and the first failing check wins: admin
     * active and Knox permitted but policies inactive gives POLICIES_READY, while a missing admin
     * gives INITIAL whatever the rest say.
     */
    private fun computeState(): ActivationState {
        return if (!isAdminActive()) {
            ActivationState.INITIAL
        } else if (!knoxManager.checkKnoxPermissions()) {
            ActivationState.DEVICE_ADMIN
        } else if (arePoliciesActive()) {
            ActivationState.POLICIES_ACTIVATED
        } else {
            ActivationState.POLICIES_READY
        }
    }

    /**
     * One appendList section per application policy list in a fixed order; the enabled and
     * disabled state lists are skipped when null, and a missing policy yields a single error line.
     */
    private fun buildAppPolicyReport(context: Context): String {
        val sb = StringBuilder()

        val appPolicy = EnterpriseDeviceManager.getInstance(context).applicationPolicy
        if (appPolicy != null) {

            val appPackageListInstalled = appPolicy.installedApplicationsIDList
            sb.appendList(appPackageListInstalled.toList(), "Installed packages")

            val appStateListEnabled = appPolicy.getApplicationStateList(true)
            if (appStateListEnabled != null) {
                sb.appendList(appStateListEnabled.toList(), "Enabled packages")
            }

            val appStateListDisabled = appPolicy.getApplicationStateList(false)
            if (appStateListDisabled != null) {
                sb.appendList(appStateListDisabled.toList(), "Disabled packages")
            }

            val batteryWhitelist = appPolicy.packagesFromBatteryOptimizationWhiteList
            sb.appendList(batteryWhitelist, "BatteryOptimization whitelist")

            val updateBlacklist = appPolicy.packagesFromDisableUpdateBlackList
            sb.appendList(updateBlacklist, "DisableUpdate blackList")

            val updateWhitelist = appPolicy.packagesFromDisableUpdateWhiteList
            sb.appendList(updateWhitelist, "DisableUpdate whiteList")

            val forceStopBlacklist = appPolicy.packagesFromForceStopBlackList
            sb.appendList(forceStopBlacklist, "ForceStop blackList")

            val forceStopWhitelist = appPolicy.packagesFromForceStopWhiteList
            sb.appendList(forceStopWhitelist, "ForceStop whiteList")

        } else {
            sb.append("Cannot get application policy")
        }

        return sb.toString()
    }

    init {
        this.context = context.applicationContext
        this.devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        this.adminComponent = ComponentName(context, DeviceAdministratorReceiver::class.java)
        this.policyRegistry = PolicyLoader(context)
        this.knoxManager = KnoxLicenseManager.getInstance(context)

        // stateStore must exist before statusStore, since buildStatus calls getState, which
        // dereferences stateStore; knoxManager and policyRegistry must already be set because both
        // build steps query them.
        this.stateStore = BehaviorRelay.createDefault(computeState())
        this.statusStore = BehaviorRelay.createDefault(buildStatus())
        this.eventSubject = PublishRelay.create()

        // The registry reloads first, then on_state_updated is sent with "admin_enabled" for any
        // enabled event, "admin_disabled" for any disabled event, and no argument for UNDEFINED.
        eventSubject.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                policyRegistry.reload()

                var js = ""
                when (it) {
                    PolicyState.ADMIN_ENABLED -> js = "admin_enabled"
                    PolicyState.ADMIN_DISABLED -> js = "admin_disabled"
                    PolicyState.KNOX_ENABLED -> js = "admin_enabled"
                    PolicyState.KNOX_DISABLED -> js = "admin_disabled"
                    PolicyState.MDM_ENABLED -> js = "admin_enabled"
                    PolicyState.MDM_DISABLED -> js = "admin_disabled"
                    else -> {}
                }

                if (js.isEmpty()){
                    CallbackDispatcher.js("on_state_updated")
                } else {
                    CallbackDispatcher.js("on_state_updated", js)
                }
            }

    }

    /**
     * A request for the state already held is logged and dropped, so no status is published for
     * it.
     */
    fun changeState(toState: ActivationState, changedBy: String) {
        val fromState = getState()
        logger.debug("$changedBy: change state $fromState → $toState")

        if (fromState == toState) {
            logger.warn("Duplicate state $fromState change!")
            return
        }
        stateStore.accept(toState)
        publishStatus()
    }

    /**
     * Publishes a fresh status before acting, so observers see current checks even when the action
     * is rejected. Each branch re-checks live conditions rather than the stored state;
     * ENABLE_ADMIN needs an active admin and then only activates Knox.
     */
    fun performAction(action: PolicyAction) {

        publishStatus()

        when (action) {
            PolicyAction.ENABLE_ADMIN -> {
                if (!isAdminActive()) {
                    logger.error("Admin is not activated")
                    return
                }
                if (!knoxManager.checkKnoxPermissions())
                    activateKnox()
                else
                    logger.error("Knox is already activated")
            }

            PolicyAction.ENABLE_KNOX -> {
                if (!knoxManager.checkKnoxPermissions()) {
                    activateKnox()
                } else {
                    logger.error("Knox is already activated")
                }
            }

            // Knox comes first when not yet permitted, so enabling MDM on a fresh admin takes a
            // second call after the license is active.
            PolicyAction.ENABLE_MDM -> {
                if (arePoliciesActive()) {
                    logger.error("Policies is already activated")
                    return
                }
                if (!knoxManager.checkKnoxPermissions()) {
                    activateKnox()
                } else {
                    activatePolicies()
                }
            }

            PolicyAction.DISABLE_MDM -> {
                if (!arePoliciesActive()) {
                    logger.error("Policies is not activated")
                    return
                }
                // Runs on a GlobalScope coroutine, so this method returns before the state
                // changes.
                GlobalScope.launch {
                    disableConfiguration()
                }
            }

            // Same steps as ENABLE_MDM but without refusing when policies are already active, so a
            // new configuration can be applied.
            PolicyAction.UPDATE_MDM -> {
                if (!knoxManager.checkKnoxPermissions()) {
                    activateKnox()
                } else {
                    activatePolicies()
                }
            }

        }
    }

    fun getState(): ActivationState = stateStore.value!!

    fun getStatus(): PoliciesStatusInfo = statusStore.value!!

    fun getConfigurationInfo(): PolicyConfig.ConfigurationInfo = PolicyConfig.getConfigurationInfo()

    /**
     * Every call re-queries the device policy and Knox managers and reads the stored state and
     * PolicyConfig info.
     */
    private fun buildStatus(): PoliciesStatusInfo {
        return PoliciesStatusInfo(
            deviceAdmin = isAdminActive(),
            deviceOwner = isDeviceOwner(),
            knoxLicenseKeyAvailable = knoxManager.hasLicenseKey(),
            knoxLicenseInstalled = knoxManager.checkKnoxPermissions(),
            activated = arePoliciesActive(),
            // states at ordinals 0, 2, 4 and 6 leave MDM mode off
            applyingChanges = getState().ordinal.let { it != 0 && it != 2 && it != 4 && it != 6 },
            state = getState(),
            configurationInfo = PolicyConfig.getConfigurationInfo()
        )
    }

    fun publishStatus() {
        statusStore.accept(buildStatus())
    }

    fun emitEvent(event: PolicyState) {
        eventSubject.accept(event)
    }

    fun isDeviceOwner(): Boolean {
        val value = devicePolicyManager.isDeviceOwnerApp(context.packageName)
        logger.trace("${context.packageName} is DO = $value")
        return value
    }

    fun isAdminActive(): Boolean {
        return devicePolicyManager.isAdminActive(adminComponent)
    }

    /** Asks the user to make the app a device admin; the state shows the request is under way. */
    fun requestAdminPermissions() {
        changeState(ActivationState.ACTIVATING_DEVICE_ADMIN, "requestAdminPermissions")
        // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not an
        // Activity.
        context.startActivity(android.content.Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
            .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Does nothing once Knox permissions are granted; otherwise the state is recorded before the
     * license activation is requested.
     */
    fun activateKnox() {
        if (knoxManager.checkKnoxPermissions()) {
            logger.debug("Knox is already activated")
            return
        }
        logger.debug("Knox is not activated, activating KPE license...")
        changeState(ActivationState.ACTIVATING_KNOX_LICENSE, "activateKnox")
        knoxManager.activateLicense()
    }

    fun activatePolicies() {
        GlobalScope.launch {
            activateConfiguration()
        }
    }

    fun arePoliciesActive(): Boolean {
        return policyRegistry.arePoliciesActive()
    }

    /**
     * ACTIVATING_POLICIES is published before enableMdm, and MDM_ENABLED is emitted after it so
     * the subscriber reloads the registry with the new policies; messages go to the log and the
     * listener.
     */
    private fun activateConfiguration() {
        log(this@PoliciesManager, "Updating policies configuration...")
        changeState(ActivationState.ACTIVATING_POLICIES, "enableMdm")
        policyRegistry.enableMdm()
        emitEvent(PolicyState.MDM_ENABLED)
        buildAppPolicyReport(context)
        log(this@PoliciesManager, "Policies has been updated")
    }

    /**
     * Mirrors activateConfiguration with the deactivating state and MDM_DISABLED.
     */
    private fun disableConfiguration() {
        log(this@PoliciesManager, "Disabling configuration...")
        changeState(ActivationState.DEACTIVATING_POLICIES, "disableMdm")
        policyRegistry.disableMdm()
        emitEvent(PolicyState.MDM_DISABLED)
        buildAppPolicyReport(context)
        log(this@PoliciesManager, "Policies has been disabled")
    }

    /**
     * Only acts when Knox permissions are granted, deactivating the license key stored in
     * knoxManager's preferences.
     */
    fun deactivateKnox() {
        if (!knoxManager.checkKnoxPermissions()) {
            logger.debug("Knox is not activated")
            return
        }
        changeState(ActivationState.DEACTIVATING_KNOX_LICENSE, "deactivateKnox")
        KnoxEnterpriseLicenseManager.getInstance(knoxManager.context)
            .deActivateLicense(knoxManager.preferences.getLicenseKey())
    }

    /**
     * Returns false without installing when the file is missing, the application policy is
     * unavailable, ApkInfoReader marks the APK invalid, or a newer version is installed.
     */
    fun installApplication(context: Context, apk: File): Boolean {
        if (!apk.exists()) {
            logger.error("Cannot open $apk")
            return false
        }

        val applicationPolicy = EnterpriseDeviceManager.getInstance(context)?.applicationPolicy
        if (applicationPolicy == null) {
            logger.error("Cannot get application policy")
            return false
        }

        val apkInfo = ApkInfoReader(context).readApkInfo(apk)
        if (!apkInfo.isValid) {
            logger.error("Application install is not allowed!")
            return false
        }

        logger.info("Application install is allowed, installing...")

        val installedVersionCode = applicationPolicy.getApplicationVersionCode(apkInfo.packageName)
        val installedVersionName = applicationPolicy.getApplicationVersion(apkInfo.packageName)

        logger.debug("Request to install app ${apkInfo.packageName} version ${apkInfo.version}/${apkInfo.versionCode} over ${installedVersionName}/$installedVersionCode")

        // Downgrades are refused but reinstalls are not: installed code 5 over APK code 4 returns
        // false, while 5 over 5 proceeds.
        if (installedVersionCode > apkInfo.versionCode) {
            logger.error("An attempt to install older app ${apkInfo.packageName} version ${apkInfo.version}/${apkInfo.versionCode} over ${installedVersionName}/$installedVersionCode")
            return false
        }

        // Only the first AppPackageWhitelist restriction is consulted; the package counts as
        // whitelisted only if that restriction is enabled and lists it, and false when none
        // exists.
        val whitelist = policyRegistry.mRestrictions
            .firstNotNullOfOrNull {
                it as? AppPackageWhitelist
            }

        val wasWhitelisted = whitelist?.let {
            it.isEnabled && it.collectWhitelistPackages()
                .contains(apkInfo.packageName)
        } ?: false

        logger.debug("Package ${apkInfo.packageName} is whitelisted: $wasWhitelisted...")

        // Whitelisting failures are only logged and the install is still tried; success is the
        // install call's result.
        val success = try {
            if (!applicationPolicy.addAppPackageNameToWhiteList(apkInfo.packageName)){
                logger.error("Cannot whitelist package ${apkInfo.packageName}")
            }
            if (!applicationPolicy.addPackagesToDisableUpdateWhiteList(listOf(apkInfo.packageName))){
                logger.error("Cannot whitelist updates of package ${apkInfo.packageName}")
            }

            applicationPolicy.installApplication(apk.path, false)
        } finally {
            // Runs even if the install throws, removing the temporary entry unless the restriction
            // already whitelisted the package, so that configured entry stays.
            if (!wasWhitelisted && !applicationPolicy.removeAppPackageNameFromWhiteList(apkInfo.packageName)) {
                logger.error("Cannot disable whitelist of package ${apkInfo.packageName}")
            }
        }

        if (!success) {
            logger.error("Install failed: $apkInfo")
        } else {
            logger.info("Install successful: $apkInfo")
        }
        return success
    }

    interface StatusListener {
        fun onMessage(message: String)
    }

    companion object {
        @JvmField val logger: Logger = LoggerFactory.getLogger(PoliciesManager::class.java)
        private var instance: PoliciesManager? = null

        /**
         * Writes the message at info level and forwards it to the manager's listener when one is
         * set.
         */
        private fun log(manager: PoliciesManager, message: String) {
            logger.info(message)
            manager.listener?.onMessage(message)

        }

        /**
         * The first caller's context builds the instance; later calls ignore theirs.
         */
        fun getInstance(context: Context): PoliciesManager {
            if (instance != null) {
                return instance!!
            } else {
                synchronized(PoliciesManager::class.java) {
                    if (instance == null) {
                        instance = PoliciesManager(context)
                    }
                    return instance!!
                }
            }
        }

        /**
         * A level of -1 means no Knox; levels up to 31 are rejected, so 31 returns false and 32
         * returns true.
         */
        fun isKnoxSupported(): Boolean {
            val version = EnterpriseDeviceManager.getAPILevel()
            if (-1 == version) {
                logger.error("Knox is not supported!")
                return false
            }
            logger.info("Knox api level: $version")

            if (31 >= version) {
                logger.error("Knox version is too old!")
                return false
            }

            return true
        }
    }

}
