/*
 * Builds a tabbed debug screen and the debug menu actions it hosts. The pager gets its pages from
 * DebugPagerAdapter, and TabLayoutMediator labels each tab from the adapter's titles. The intent
 * action is a comma-separated list of TYPE or TYPE:data entries, handled by handleIntent on first
 * creation and again on every new intent. DebugActions, returned through DiagnosticsHost, opens
 * file viewers, diagnostic command runners and other debug fragments over this activity. Injection
 * runs in onCreate before the intent is handled, because STOP uses the injected controller.
 */
package ru.meldator.vipnetandroidclient.ui.debug

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import app.applist.AppListFragment
import app.connection.ServiceState
import app.databinding.DebugViewPagerBinding
import app.debug.CryptoBenchmarkFragment
import app.debug.DebugMenuActions
import app.debug.DebugPagerAdapter
import app.debug.DebugTrafficStatisticsFragment
import app.debug.DiagCommandsFragment
import app.debug.DiagnosticsHost
import app.debug.FileInfoFragment
import app.di.ConnectionState
import app.di.VpnController
import app.dns.DnsFragment
import app.di.AppStartup
import policies.PoliciesViewModel
import app.ui.AppUpdateActivity
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class DebugActivity : AppUpdateActivity(), DiagnosticsHost {

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(DebugActivity::class.java)

        @JvmField
        val logger: Logger = LOG
    }

    @Inject lateinit var core: NativeCore
    @Inject lateinit var controller: VpnController

    private lateinit var binding: DebugViewPagerBinding
    private val viewModel: PoliciesViewModel by viewModels()
    private lateinit var adapter: DebugPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run before handleIntent below, since the STOP branch uses the lateinit
        // controller.
        AppStartup.appComponent.inject(this)

        binding = DebugViewPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter = DebugPagerAdapter(this)
        binding.pager.adapter = adapter

        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = adapter.titles[position]
        }.attach()

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // On recreation after a configuration change the same intent is still attached, so it is
        // handled only once, when there is no saved state; otherwise a STOP would be repeated.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as CaltaLioClientApp).component.unregister(this, "DebugActivity")
    }

    /**
     * Entries run in order. For "STOP,POLICIES:abc" the VPN is stopped first, then "abc" is
     * checked as a recovery password and the last tab is selected. Only parts[1] is used as data,
     * so "POLICIES:a:b" passes just "a".
     */
    private fun handleIntent(intent: Intent?) = intent?.action?.let { action ->
        LOG.debug("ACTIONS: ${action.split(",").joinToString(",") { it.substringBefore(":") }}")
        for (line in action.split(",")) {
            val parts = line.split(":")
            val type = parts[0]
            val data: String? = if (parts.size > 1) parts[1] else null
            if (type == "STOP") {
                controller.stopVpn()
            } else if (type == "POLICIES") {
                data?.let { recovery -> viewModel.policyAuth.verifyRecoveryPassword(recovery) }
                try {
                    // The last tab is taken to be the policies tab. If selecting it throws, the
                    // error is logged and the activity closes.
                    binding.tabLayout.getTabAt(binding.tabLayout.tabCount - 1)?.select()
                } catch (ex: Exception) {
                    LOG.error("Cannot select policies tab", ex)
                    finish()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Creates a new DebugActions on each call. It keeps no state of its own and only calls back
     * into this activity.
     */
    override fun getController(): DebugMenuActions = DebugActions()

    private inner class DebugActions: DebugMenuActions {
        override fun openUserInfo() {
            FileInfoFragment.show(this@DebugActivity, workspace.userInfoPath)
        }

        override fun openAppList() {
            AppListFragment.show(this@DebugActivity)
        }

        override fun openVpnConfig() {
            FileInfoFragment.show(this@DebugActivity, workspace.vpnConfigPath)
        }

        override fun openIplirConf() {
            FileInfoFragment.show(this@DebugActivity, workspace.iplirConfPath)
        }

        override fun openDnsFile() {
            FileInfoFragment.show(this@DebugActivity, workspace.dnsFilePath)
        }

        override fun openCustomConfig() {
            FileInfoFragment.show(this@DebugActivity, "${workspace.dstDir}custom.yaml")
        }

        override fun openCustomUserConfig() {
            FileInfoFragment.show(this@DebugActivity, workspace.customUserConfigPath)
        }

        override fun showDnsProxyInfo() {
            // Runs a single diagnostic command string. The ones below pass several strings in one
            // call.
            DiagCommandsFragment.show(this@DebugActivity, "-s dnsproxy --info")
        }

        override fun openDnsFragment() {
            // While the main status is one of the idle states, the DNS view is refused with a long
            // toast.
            if (statusPrefs.mainStatus in ServiceState.idleStates) {
                Toast.makeText(this@DebugActivity, R.string.debug_dstIsNotReady, Toast.LENGTH_LONG).show()
            } else {
                DnsFragment.show(this@DebugActivity)
            }
        }

        override fun showFirewallRules() {
            val verb1 = "-s firewall --natal-bindings"
            val verb2 = "-s firewall --wait-rule"
            DiagCommandsFragment.show(this@DebugActivity, verb1, verb2)
        }

        override fun showIpSettingsNodeInfo() {
            // Node info needs the pointId of the current connection settings. With no settings a
            // short "N/A" toast is shown instead.
            val settings = ConnectionState.get().settings
            if (settings != null) {
                val id = settings.pointId
                DiagCommandsFragment.show(this@DebugActivity, "-s ipsettings --node-info $id")
            } else {
                Toast.makeText(this@DebugActivity, "N/A", Toast.LENGTH_SHORT).show()
            }
        }

        override fun showAdaptersInfo() {
            val verb1 = "-s adapters --info"
            val verb2 = "-s adapters --stats"
            val verb3 = "-s cipher --info"
            val verb4 = "-s ipsettings --stats"
            val verb5 = "-s ipsettings --v-table"
            val verb6 = "-s firewall --stats"
            DiagCommandsFragment.show(this@DebugActivity, verb1, verb2, verb3, verb4, verb5, verb6)
        }

        override fun dumpNodeInfo() {
            // Core writes debug info to nodeinfo.txt
            core.dumpNodeInfo()
            FileInfoFragment.show(this@DebugActivity, "${workspace.logDir}nodeinfo.txt")
        }

        override fun openTrafficStatistics() {
            // Traffic statistics open only when connection settings exist, the same check as for
            // node info.
            if (ConnectionState.get().settings != null) {
                DebugTrafficStatisticsFragment.show(this@DebugActivity)
            } else {
                Toast.makeText(this@DebugActivity, "N/A", Toast.LENGTH_SHORT).show()
            }
        }

        override fun openCryptoBenchmark() {
            CryptoBenchmarkFragment.show(this@DebugActivity)
        }
    }
}
