/*
 * Builds the settings screen by binding switches, rows and buttons to injected preference, path,
 * lock and update objects. onCreateView injects dependencies and inflates the layout.
 * onViewCreated seeds each control from stored values, then attaches listeners that write changes
 * back, some inline and some through listener classes given this fragment and a number. onResume
 * repeats the lock-section and removal-button refresh so that changes made on other screens show
 * when this one returns. Every injected field must be filled before any method reads it, so
 * injection comes first in both creation callbacks.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.di.AppStartup
import app.settings2.AppPaths
import app.settings2.FeatureFlags
import ui.binding.SettingsBinding
import app.db.export.NodeRepository
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import java.io.File
import javax.inject.Inject
import org.slf4j.LoggerFactory
import ru.meldator.caltalio.dst.ap.PrivilegeLevel
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController
import app.update.InAppUpdater
import about.ClickDispatcher
import app.debug.RestrictedUiSwitchListener
import app.debug.SettingsCheckedListener
import app.ui.ScreenClickRouter

class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView, so every view access here depends on that callback having run
     * first.
     */
    private lateinit var binding: SettingsBinding

    /**
     * Filled by injectMembers; reading any of these lateinit fields before injection throws.
     */
    @Inject
    lateinit var iplirPrefs: AppSettings
    @Inject
    lateinit var featurePrefs: FeatureFlags
    @Inject
    lateinit var workspace: AppPaths
    @Inject
    lateinit var coreSettings: NativeCore
    @Inject
    internal lateinit var updateChecker: InAppUpdater
    @Inject
    lateinit var appLock: AppLockController

    /**
     * Injects before inflating so the fields are ready by onViewCreated; inflates with
     * attachToParent false because the fragment manager attaches the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (AppInjectorHolder.getInjector() as AppMembersInjector).injectMembers(this)
        binding = SettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (AppInjectorHolder.getInjector() as AppMembersInjector).injectMembers(this)

        // Toolbar back arrow pops this destination off the navigation back stack.
        binding.toolbar.setNavigationOnClickListener { _ -> findNavController().popBackStack() }

        // The stored state is applied before the listener is attached, so seeding the switch does
        // not fire a write-back.
        binding.inAppUpdatesSwitch.isChecked = featurePrefs.isInAppUpdatesEnabled
        binding.inAppUpdatesSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 1))

        binding.tunnelsVirtualVisibilitySwitch.isChecked = iplirPrefs.isTunnelsVirtualVisibility()
        binding.tunnelsVirtualVisibilitySwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.setTunnelsVirtualVisibility(isChecked)
        }

        // Reads the raw "tcpTunnel" key directly, and an unset key shows as off.
        binding.tcpTunnelSwitch.isChecked = iplirPrefs.prefs.getBoolean("tcpTunnel", false)
        binding.tcpTunnelSwitch.setOnCheckedChangeListener(RestrictedUiSwitchListener(this, 2))


        // The warning shows only when a node id is stored and the own node's record has flags
        // equal to 0; without a node id it stays hidden.
        binding.tcpTunnelWarning.run {
            if (iplirPrefs.getNodeId() != null) {
                val pos = profileStore.ownNode
                val data = profileStore.getNode(pos.formatSerial())
                isVisible = data.flags == 0
            } else
                isVisible = false
        }

        // Any level of 5 or more shows as on, and toggling writes 5 or 0, so a stored level of 3
        // shows off and turning it on raises it to 5.
        binding.extendedLogSwitch.isChecked = iplirPrefs.debugPrintLevel >= 5
        binding.extendedLogSwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.setDebugPrintLevel(if (isChecked) 5 else 0)
        }

        // Clicks go to ScreenClickRouter, while updateLockSection decides whether the row is shown
        // and what it says.
        binding.appScreenLock.setOnClickListener(ScreenClickRouter(this, 15))
        updateLockSection()

        binding.debugModePanel.setOnClickListener {
            findNavController().navigate(R.id.action_settingsFragment_to_debugFragment)
        }
        // The debug row is shown only while the debug-mode flag is set.
        updateDebugPanel()
        // Asks first (RemoveVpnConfigDialog), whose yes runs the removal on the shared executor.
        binding.removeVpnconfigButton.setOnClickListener(ClickDispatcher(this, 17))
        // Also re-run in onResume, since the config file or privilege level may change while this
        // screen is hidden.
        updateRemoveConfigButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the fragment to the application component under the name "SettingsFragment"
        // after destruction.
        CaltaLioClientApp.getComponent(context).track(this, "SettingsFragment")
    }

    override fun onResume() {
        super.onResume()
        updateRemoveConfigButton()
        updateLockSection()
    }

    private fun updateDebugPanel() {
        binding.debugModePanel.isVisible = featurePrefs.isDebugModeEnabled
    }

    /**
     * The lock row is shown only when the workspace reports its required files as present;
     * otherwise it is removed from layout with GONE.
     */
    private fun updateLockSection() {
        if (workspace.checkRequiredFiles()) {
            binding.appScreenLock.visibility = View.VISIBLE
            // Fingerprint unlock is switched off when biometrics are not available
            if ((appLock.getLockMask() and 4) != 0
                && BiometricManager.from(requireContext()).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    appLock.setFingerprintEnabled(false)
            }
            // Read after the possible fingerprint disable, so the description never lists a method
            // that was just switched off.
            binding.appScreenLockDescription.text = appLock.describeLockMethods()
        } else {
            binding.appScreenLock.visibility = View.GONE
        }
    }

    private fun updateRemoveConfigButton() {
        val profileManager = AppStartup.getProfileManager()
        // A MEDIUM privilege level leaves the button visible but disabled; visibility depends only
        // on whether the config file exists.
        val disableCleanup = profileManager.getPrivilegeLevel() == PrivilegeLevel.MEDIUM
        binding.removeVpnconfigButton.isEnabled = !disableCleanup
        val configFile = File(workspace.vpnConfigPath)
        binding.removeVpnconfigButton.isVisible = configFile.exists()
    }

    /**
     * Created with the fragment instance, so it is ready in onViewCreated even though it is
     * declared further down.
     */
    private val profileStore = NodeRepository()

    companion object {
        // JvmField exposes the logger as a plain static field to Java callers.
        @JvmField
        val log = LoggerFactory.getLogger(SettingsFragment::class.java)
    }
}
