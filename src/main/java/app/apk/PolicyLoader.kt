/*
 * Loads the policy file, extracting a bundled default when none exists yet, and switches a fixed
 * list of restriction checkers on or off. The constructor reads or creates the config before the
 * checkers are built. enableMdm reloads the file, then applies or reverts each checker according
 * to its isEnabled; disableMdm reverts them all. Both methods walk the whole list even after a
 * failure and return true only if every step worked. Both record the outcome in the MdmState
 * preference that arePoliciesActive reads.
 */
package app.apk

import android.content.Context
import com.meldator.policies.storage.PoliciesDatabase
import restriction.AppPackageWhitelist
import restriction.AppsDisableUninstallRestriction
import restriction.AppsDisablingRestriction
import restriction.AppsInstallationRestriction
import restriction.CrashReportRestriction
import restriction.FactoryResetRestriction
import restriction.FirmwareRecoveryRestriction
import restriction.GpsRestriction
import restriction.IncomingCallsRestriction
import restriction.LauncherHidingRestriction
import restriction.OtaUpgradeRestriction
import restriction.OutgoingCallsRestriction
import restriction.RestrictionBase
import restriction.RuntimePermissionsBlacklist
import restriction.SdcardRestriction
import restriction.UserAccountRestriction
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Класс, обрабатывающий policies. Управляет применением restrictions.
 */

class PolicyLoader(
        val context: Context
) {
    // default pols
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // first and the config is read or extracted before the checkers below are created.
        PolicyConfig.updater.run {
            if (getConfigFile(context).exists()) {
                reloadConfig(context)
            } else {
                LOG.info("Policy config does not exist, extracting default one")
                val policyConfigFile: File = getConfigFile(context)
                try {
                    // Copies the bundled policy.yml asset into the config file with an 8 KB
                    // buffer; use closes both streams even if the copy throws.
                    context.assets.open("policy.yml").use { ins ->
                        FileOutputStream(policyConfigFile).use { fos ->
                            ins.copyTo(fos, 8192)
                        }
                    }
                    // Loads the newly written default just as the exists branch loads an older
                    // file.
                    reloadConfig(context)
                } catch (e: IOException) {
                    // A partly written file is removed so that a later construction extracts
                    // the default again.
                    policyConfigFile.delete()
                    LOG.error("Cannot create default policy config", e)
                }
            }
        }
    }

    private val lazyStorage: Lazy<PoliciesManager> = lazy { PoliciesManager.getInstance(context) }
    private val storage: PoliciesDatabase = PoliciesDatabase.getInstance(context)

    /**
     * Список всех checker, для проверки restriction
     */
    private val checkers = arrayOf<RestrictionBase>(
        AppsDisablingRestriction(context),
        UserAccountRestriction(context),
        FirmwareRecoveryRestriction(context),
        FactoryResetRestriction(context),
        OtaUpgradeRestriction(context),
        AppsInstallationRestriction(context),
        AppsDisableUninstallRestriction(context),
        LauncherHidingRestriction(context),
        AppPackageWhitelist(context),
        RuntimePermissionsBlacklist(context),
        SdcardRestriction(context),
        GpsRestriction(context),
        CrashReportRestriction(context),
        IncomingCallsRestriction(context),
        OutgoingCallsRestriction(context)
    ).toCollection(ArrayList())

    /** The restriction checkers, in the order they are applied. */
    val mRestrictions: List<RestrictionBase> get() = checkers

    /** Reads the policy file again. */
    fun reload() {
        PolicyConfig.reloadConfig(context)
    }

    /** True while the MDM policies are switched on (the MdmState flag set by enableMdm). */
    fun arePoliciesActive(): Boolean =
        MdmPrefs.getInstance(context).prefs.getBoolean("MdmState", false)

    /** Applies each enabled restriction and reverts each disabled one; false if any failed. */
    fun enableMdm(): Boolean {
        // The policy file is read again before the loop consults each checker's isEnabled.
        reload()
        var ok = true
        for (checker in checkers) {
            // A failure does not stop the loop. For example, if one of the fifteen checkers fails,
            // the other fourteen are still applied or reverted and the method returns false.
            val done = if (checker.isEnabled) checker.applyRestriction() else checker.revertRestriction()
            if (!done) {
                LOG.error("Cannot {} restriction {}", if (checker.isEnabled) "apply" else "revert", checker.javaClass.simpleName)
                ok = false
            }
        }
        // The state is set to true even when some checker failed, so arePoliciesActive reports on
        // rather than full success.
        MdmPrefs.getInstance(context).setMdmState(true)
        return ok
    }

    /** Reverts every restriction; false if any failed. */
    fun disableMdm(): Boolean {
        var ok = true
        for (checker in checkers) {
            // Reverts every checker regardless of isEnabled.
            if (!checker.revertRestriction()) {
                LOG.error("Cannot revert restriction {}", checker.javaClass.simpleName)
                ok = false
            }
        }
        // Cleared even if a revert failed.
        MdmPrefs.getInstance(context).setMdmState(false)
        return ok
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(PolicyLoader::class.java)

    }
}
