package app.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.connection.FilterMode
import app.core.PreferencesStore
import app.di3.AppInjectorHolder
import app.settings2.DeadlockDetector
import app.settings2.FeatureFlags
import javax.inject.Inject
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroid.core.NativeCore
import ui.binding.DebugPageBinding
import org.slf4j.LoggerFactory

class DebugFragment : IntValueDialogFragment() {
    private val logger = LoggerFactory.getLogger(LoggingFragment::class.java)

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


    private lateinit var binding: DebugPageBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement DiagnosticsHost; any other host fails here with
        // IllegalStateException before a view is built.
        if (context !is DiagnosticsHost) {
            error("${context.javaClass.name} must implement ${DiagnosticsHost::class.java.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DebugPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection happens here, not in onAttach, so the injected fields are unset until this
        // point and onCreateView must not read them.
        val injector = AppInjectorHolder.getInjector()
        injector.inject(this)

        // The app-list button is shown only when the access-control mode is not ALL; its click
        // clears all user rules with no confirmation.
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
        binding.appListButton.setOnClickListener {
            iplirPrefs.clearUserRules()
        }

        binding.dnsListButton.setOnClickListener { editUserStartDialog() }
        // Each switch is set from stored state before its listener is attached, so this initial
        // setting does not write the value back.
        refreshPreferVpnconfig()
        binding.preferVpnconfigOverPmSwitch.setOnCheckedChangeListener { _, isChecked ->
            core.setPreferVpnconfigOverPm(isChecked)
        }
        refreshAlwaysUseServer()
        binding.alwaysUseServerSwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.setAlwaysUseServerWhenConnected(isChecked)
        }
        refreshAlwaysOnTcpTunnel()
        binding.alwaysOnTcpTunnelSwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.setAlwaysOnTcpTunnel(isChecked)
        }
        refreshDnsResolveShortNames()
        binding.dnsResolveShortNamesSwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.enableDnsResolveShortNames(isChecked)
            // DNS is restarted right after each DNS setting changes, so the new value is applied
            // at once.
            core.restartDns()
        }
        refreshDnsInternetOn()
        binding.dnsInternetOnSwitch.setOnCheckedChangeListener { _, isChecked ->
            iplirPrefs.enableMagicDnsAddresses(isChecked)
            core.restartDns()
        }
        refreshStartVpnOnPush()
        binding.startVpnOnPushSwitch.setOnCheckedChangeListener { _, isChecked ->
            featuresPrefs.isStartVpnOnPush = isChecked
        }

        // Hidden but still wired; the switch keeps its stored state and listener.
        binding.debugExposeRealIpSwitch.visibility = View.GONE
        refreshExposeRealIp()
        binding.debugExposeRealIpSwitch.setOnCheckedChangeListener { _, isChecked -> iplirPrefs.exposeRealIpWhenConnected(isChecked) }

        // Run before the listener is attached so the detector is started on open when the flag is
        // already on.
        syncDeadlockDetectorSwitch()

        binding.deadlockDetectorSwitch.setOnCheckedChangeListener { _, isEnabled ->
            featuresPrefs.isDeadlockDetectorEnabled = isEnabled
            syncDeadlockDetectorSwitch()
        }


        updateSwitchFromFeatures()
        binding.nvsSwitch.setOnCheckedChangeListener { _, isEnabled ->
            featuresPrefs.isNvsEnabled = isEnabled
            updateSwitchFromFeatures()
        }

        binding.restrictedUiSwitch.visibility = View.GONE
        refreshRestrictedUi()
        binding.restrictedUiSwitch.setOnCheckedChangeListener { _, isChecked ->
            featuresPrefs.isUiRestrictedEnabled = isChecked
            // If the fragment is detached, activity is null and navigation visibility is not
            // updated; the flag is still saved.
            activity?.let { RestrictUiNavUtils.updateVisibility(it) }
        }

        refreshTimeoutText()
        binding.timeoutButton.setOnClickListener { editVpnShutdownThresholdDialog() }

        refreshTimediffText()
        binding.timediffButton.setOnClickListener { editTimeDiffDialog() }

        binding.upgradeLevelButton.visibility = View.GONE
        refreshUpgradeLevelText()
        binding.upgradeLevelButton.setOnClickListener { enterUpgradeLevelDialog() }

        binding.resetStatsButton.setOnClickListener { reset() }
        binding.debugForgetPasswordButton.setOnClickListener { diagnostics() }
        binding.debugReconfigureButton.setOnClickListener { settingsImportExport() }
    }

    /**
     * Mirrors the stored flag onto the switch and starts or stops the detector to match.
     */
    private fun syncDeadlockDetectorSwitch() {
        val enabled = featuresPrefs.isDeadlockDetectorEnabled
        binding.deadlockDetectorSwitch.isChecked = enabled
        if (enabled) {
            deadlockDetector.start()
        } else {
            // A null future means nothing is running, so stopping is skipped; cancel(true)
            // interrupts the running task.
            deadlockDetector.future?.let {
                it.cancel(true)
                // Cleared so a repeated stop finds nothing left to cancel.
                deadlockDetector.future = null
                DeadlockDetector.LOG.trace("Deadlock detector stopped")
            }

        }
    }



    private fun updateSwitchFromFeatures() {
        binding.nvsSwitch.isChecked = featuresPrefs.isNvsEnabled
    }


    private fun refreshAlwaysOnTcpTunnel() {
        binding.alwaysOnTcpTunnelSwitch.isChecked = iplirPrefs.isAlwaysOnTcpTunnel
    }
    private fun refreshAlwaysUseServer() {
        binding.alwaysUseServerSwitch.isChecked = iplirPrefs.isAlwaysUseServerWhenConnected
    }
    private fun refreshExposeRealIp() {
        binding.debugExposeRealIpSwitch.isChecked = iplirPrefs.isExposeRealIpWhenConnected
    }
    private fun refreshDnsInternetOn() {
        binding.dnsInternetOnSwitch.isChecked = iplirPrefs.isMagicDnsAddressesEnabled
    }
    private fun refreshDnsResolveShortNames() {
        binding.dnsResolveShortNamesSwitch.isChecked = iplirPrefs.isDnsResolveShortNamesEnabled
    }
    private fun refreshPreferVpnconfig() {
        binding.preferVpnconfigOverPmSwitch.isChecked = core.isPreferVpnconfigOverPm
    }
    private fun refreshRestrictedUi() {
        binding.restrictedUiSwitch.isChecked = featuresPrefs.isUiRestrictedEnabled
    }
    private fun refreshStartVpnOnPush() {
        binding.startVpnOnPushSwitch.isChecked = featuresPrefs.isStartVpnOnPush
    }
    private fun refreshTimeoutText() {
        binding.timeoutView.text = iplirPrefs.vpnShutdownThresholdMin.toString()
    }
    private fun refreshTimediffText() {
        binding.timediffView.text = iplirPrefs.timeDiff.toString()
    }
    private fun refreshUpgradeLevelText() {
        binding.upgradeLevelView.text = prefs.upgradeLevel.toString()
    }

}
