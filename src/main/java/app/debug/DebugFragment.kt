/*
 * Builds a debug settings page whose switches and text fields show values from native core
 * settings, app preferences, access settings and feature flags. On attach it checks that the host
 * activity implements DiagnosticsHost. Then onViewCreated takes its dependencies from the app
 * component and fills each control from its backing value. Only after a control is filled does it
 * attach a listener object built from this fragment and an integer. The public update and refresh
 * methods each reread one value, so a single control can be resynced later. The deadlock switch
 * also starts or stops the detector when it is synced.
 */
package app.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.connection.FilterMode
import app.core.PreferencesStore
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.settings2.DeadlockDetector
import app.settings2.FeatureFlags
import javax.inject.Inject
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroid.core.NativeCore
import ui.binding.DebugPageBinding
import org.slf4j.LoggerFactory
import app.lock.ClickHandler
import app.ui.DialogClickRouter
import app.ui.MultiActionClickListener
import app.ui.ScreenClickRouter

/**
 * Every control is read from and written to through the view binding, so no update method can run
 * before onCreateView has run.
 */
class DebugFragment : IntValueDialogFragment() {
    @JvmField
    val logger = LoggerFactory.getLogger(DebugFragment::class.java)

    @Inject
    lateinit var core: NativeCore

    @Inject
    lateinit var prefs: PreferencesStore

    @Inject
    lateinit var iplirPrefs: AppSettings

    @Inject
    lateinit var featuresPrefs: FeatureFlags

    @Inject
    lateinit var deadlockDetector: DeadlockDetector


    /**
     * This is assigned in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DebugPageBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // error throws IllegalStateException, so a host that lacks the interface fails at attach
        // time rather than at a later call.
        if (context !is DiagnosticsHost) {
            error("${context.javaClass.name} must implement ${DiagnosticsHost::class.java.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DebugPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the holder returns a different injector type; the
        // five assignments below then set the injected fields directly from the component.
        val component = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent
        core = component.getCoreSettings()
        prefs = component.getPreferencesStore()
        // The access settings come from getCoreApi and the core object from getCoreSettings; the
        // switches below read from whichever object is assigned here.
        iplirPrefs = component.getCoreApi()
        featuresPrefs = component.getFeatureFlags()
        deadlockDetector = component.getDeadlockDetector()

        // The app-list button is shown only when the access-control mode is not ALL; its click
        // opens the app list.
        if (iplirPrefs.accessControlMode != FilterMode.ALL) {
            binding.appListButton.apply {
                isEnabled = true
                visibility = View.VISIBLE
            }
        } else {
            binding.appListButton.apply {
                isEnabled = false
                visibility = View.GONE
            }
        }
        // The listener is attached even when the button is GONE and disabled, so it only matters
        // once the mode check above shows the button.
        binding.appListButton.setOnClickListener(ResetClickListener(this, 0))

        binding.dnsListButton.setOnClickListener(TimeoutClickListener(this, 1))
        // Each control is filled before its listener is registered, so setting isChecked during
        // the first creation fires no change listener.
        refreshPreferVpnconfig()
        binding.preferVpnconfigOverPmSwitch.setOnCheckedChangeListener(VpnconfigSwitchListener(this, 0))
        updateAlwaysUseServerSwitch()
        binding.alwaysUseServerSwitch.setOnCheckedChangeListener(ToggleListener(this, 0))
        updateAlwaysOnTcpTunnelSwitch()
        binding.alwaysOnTcpTunnelSwitch.setOnCheckedChangeListener(SettingsCheckedListener(this, 0))
        updateResolveShortNamesSwitch()
        binding.dnsResolveShortNamesSwitch.setOnCheckedChangeListener(NvsSwitchListener(this, 1))
        updatePrivateDnsSwitch()
        binding.dnsInternetOnSwitch.setOnCheckedChangeListener(RestrictedUiSwitchListener(this, 1))
        updateStartVpnOnPushSwitch()
        binding.startVpnOnPushSwitch.setOnCheckedChangeListener(DebugFlagSwitchListener(this, 3))

        // The switch is hidden but is still synced and wired, so making it visible needs no other
        // change.
        binding.debugExposeRealIpSwitch.visibility = View.GONE
        updateExposeRealIpSwitch()
        binding.debugExposeRealIpSwitch.setOnCheckedChangeListener(VpnconfigSwitchListener(this, 1))

        syncDeadlockDetectorSwitch()

        binding.deadlockDetectorSwitch.setOnCheckedChangeListener(ToggleListener(this, 1))


        updateSwitchFromFeatures()
        binding.nvsSwitch.setOnCheckedChangeListener(NvsSwitchListener(this, 0))

        binding.restrictedUiSwitch.visibility = View.GONE
        updateRestrictedUiSwitch()
        binding.restrictedUiSwitch.setOnCheckedChangeListener(RestrictedUiSwitchListener(this, 0))

        refreshTimeoutText()
        binding.timeoutButton.setOnClickListener(TimeoutClickListener(this, 0))

        refreshTimediffText()
        binding.timediffButton.setOnClickListener(ScreenClickRouter(this, 7))

        binding.upgradeLevelButton.visibility = View.GONE
        refreshUpgradeLevelText()
        binding.upgradeLevelButton.setOnClickListener(MultiActionClickListener(this, 9))

        binding.resetStatsButton.setOnClickListener(ResetClickListener(this, 1))
        binding.debugForgetPasswordButton.setOnClickListener(ClickHandler(this, 6))
        binding.debugReconfigureButton.setOnClickListener(DialogClickRouter(this, 6))
    }

    /**
     * Public entry point that resyncs the deadlock switch and, as a side effect, starts or stops
     * the detector to match the flag.
     */
    fun updateDeadlockDetectorSwitch() = syncDeadlockDetectorSwitch()

    private fun syncDeadlockDetectorSwitch() {
        val enabled = featuresPrefs.isDeadlockDetectorEnabled
        binding.deadlockDetectorSwitch.isChecked = enabled
        if (enabled) {
            deadlockDetector.start()
        } else {
            // When no future is held, nothing is cancelled or logged. cancel(true) interrupts a
            // running task, and clearing the field keeps a repeated sync from cancelling and
            // logging again.
            deadlockDetector.future?.let {
                it.cancel(true)
                deadlockDetector.future = null
                DeadlockDetector.LOG.trace("Deadlock detector stopped")
            }

        }
    }



    /**
     * Reads the flag each time, so calling it after the flag changes brings the switch back in
     * line.
     */
    fun updateSwitchFromFeatures() {
        binding.nvsSwitch.isChecked = featuresPrefs.isNvsEnabled
    }


    fun updateAlwaysOnTcpTunnelSwitch() {
        binding.alwaysOnTcpTunnelSwitch.isChecked = iplirPrefs.isAlwaysOnTcpTunnel
    }
    fun updateAlwaysUseServerSwitch() {
        binding.alwaysUseServerSwitch.isChecked = iplirPrefs.isAlwaysUseServer
    }
    fun updateExposeRealIpSwitch() {
        binding.debugExposeRealIpSwitch.isChecked = iplirPrefs.isExposeRealIp
    }
    fun updatePrivateDnsSwitch() {
        binding.dnsInternetOnSwitch.isChecked = iplirPrefs.isResolveInternetWithPrivateDns
    }
    fun updateResolveShortNamesSwitch() {
        binding.dnsResolveShortNamesSwitch.isChecked = iplirPrefs.isDnsResolveShortNames
    }
    fun refreshPreferVpnconfig() {
        binding.preferVpnconfigOverPmSwitch.isChecked = core.isPreferVpnconfigOverPm
    }
    fun updateRestrictedUiSwitch() {
        // The switch is set before navigation visibility is refreshed, so both reflect the same
        // flag value.
        binding.restrictedUiSwitch.isChecked = featuresPrefs.isUiRestricted
        // activity is null while the fragment is detached; in that case only the switch changes.
        activity?.let { RestrictUiNavUtils.updateVisibility(it) }
    }
    fun updateStartVpnOnPushSwitch() {
        binding.startVpnOnPushSwitch.isChecked = featuresPrefs.isStartVpnOnPush
    }
    fun refreshTimeoutText() {
        // The stored number is shown as its plain decimal string with no unit or formatting; for
        // example, 15 shows as "15".
        binding.timeoutView.text = iplirPrefs.userTrafficTimeoutVpnShutdownThresholdMin.toString()
    }
    fun refreshTimediffText() {
        binding.timediffView.text = iplirPrefs.timeDiff.toString()
    }
    fun refreshUpgradeLevelText() {
        // The upgrade level is read from the app preferences and not from the core settings
        // objects.
        binding.upgradeLevelView.text = prefs.upgradeLevel.toString()
    }

    /** The upgrade level lives in the app preferences. */
    fun getCoreSettings(): PreferencesStore = prefs

    companion object {
        const val DEFAULT_MODE = 0
    }
}
