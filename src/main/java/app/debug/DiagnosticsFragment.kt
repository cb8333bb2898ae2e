/*
 * Shows a debug page of diagnostic buttons and hands each tap to a listener of its own.
 * onCreateView inflates the page and fetches NativeCore from the app injector. It builds a
 * DiagnosticsBinding only once every button has been found. onViewCreated then attaches a listener
 * to each button through that binding, giving it this fragment and an integer. onAttach requires
 * the host to implement DiagnosticsHost, and diagnosticsController reaches the host's
 * DebugMenuActions through the activity. Because binding is lateinit, onViewCreated and every
 * other reader of binding depend on onCreateView having completed first.
 */
package app.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import binding.DiagnosticsBinding
import app.di3.AppMembersInjector
import app.di3.AppInjectorHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import app.crypto.util.JwkHelpers as ViewFinder
import java.util.Objects

class DiagnosticsFragment : Fragment() {
    companion object {
        @JvmField
        val lastViewId = 0
    }

    val log: Logger = LoggerFactory.getLogger(DiagnosticsFragment::class.java)

    /**
     * Assigned on every onCreateView from the injector's getCoreSettings(); reading it before the
     * first view is created throws UninitializedPropertyAccessException.
     */
    lateinit var core: NativeCore

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException naming the context's class when the host lacks
        // DiagnosticsHost, so the problem surfaces at attach time rather than as a
        // ClassCastException later in diagnosticsController.
        check(context is DiagnosticsHost) {
            context.javaClass.name + " must implement " + DiagnosticsHost::class.java.name
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The injector is cast to AppMembersInjector, so an injector of another type makes this
        // line throw ClassCastException.
        val injectedCore = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.getCoreSettings()
        // If the component returns null, requireNonNull throws NullPointerException with this
        // message before core is ever assigned.
        Objects.requireNonNull(injectedCore, "Cannot return null from a non-@Nullable component method")
        core = injectedCore
        val view = inflater.inflate(R.layout.debug_page_diagnostics, container, false)
        // Looks up every button in turn; remembers the id of the first one that is missing
        var id = R.id.benchmark_cryptoservice_button
        // id always holds the id whose lookup is in progress, so a null result leads to a throw
        // that names that exact view; for example, if dnstxt_button is absent, id has just been
        // set to R.id.dnstxt_button and the message names its resource, and no later button is
        // looked up.
        val benchmarkCryptoserviceButton =
            ViewFinder.findChildViewById(view, R.id.benchmark_cryptoservice_button) as LinearLayout?
        if (benchmarkCryptoserviceButton != null) {
            id = R.id.custom_user_yaml_button
            val customUserYamlButton = ViewFinder.findChildViewById(view, R.id.custom_user_yaml_button) as LinearLayout?
            if (customUserYamlButton != null) {
                id = R.id.custom_yaml_button
                val customYamlButton = ViewFinder.findChildViewById(view, R.id.custom_yaml_button) as LinearLayout?
                if (customYamlButton != null) {
                    id = R.id.dnstxt_button
                    val dnstxtButton = ViewFinder.findChildViewById(view, R.id.dnstxt_button) as LinearLayout?
                    if (dnstxtButton != null) {
                        id = R.id.iplirconf_button
                        val iplirconfButton = ViewFinder.findChildViewById(view, R.id.iplirconf_button) as LinearLayout?
                        if (iplirconfButton != null) {
                            id = R.id.iplirdiag_alg_button
                            val iplirdiagAlgButton =
                                ViewFinder.findChildViewById(view, R.id.iplirdiag_alg_button) as LinearLayout?
                            if (iplirdiagAlgButton != null) {
                                id = R.id.iplirdiag_button
                                val iplirdiagButton =
                                    ViewFinder.findChildViewById(view, R.id.iplirdiag_button) as LinearLayout?
                                if (iplirdiagButton != null) {
                                    id = R.id.iplirdiag_dnsproxy_button
                                    val iplirdiagDnsproxyButton =
                                        ViewFinder.findChildViewById(view, R.id.iplirdiag_dnsproxy_button) as LinearLayout?
                                    if (iplirdiagDnsproxyButton != null) {
                                        id = R.id.monitor_self_button
                                        val monitorSelfButton =
                                            ViewFinder.findChildViewById(view, R.id.monitor_self_button) as LinearLayout?
                                        if (monitorSelfButton != null) {
                                            id = R.id.nodeinfo_button
                                            val nodeinfoButton =
                                                ViewFinder.findChildViewById(view, R.id.nodeinfo_button) as LinearLayout?
                                            if (nodeinfoButton != null) {
                                                id = R.id.traffic_statistics_button
                                                val trafficStatisticsButton =
                                                    ViewFinder.findChildViewById(view, R.id.traffic_statistics_button) as LinearLayout?
                                                if (trafficStatisticsButton != null) {
                                                    id = R.id.userinfo_button
                                                    val userinfoButton =
                                                        ViewFinder.findChildViewById(view, R.id.userinfo_button) as LinearLayout?
                                                    if (userinfoButton != null) {
                                                        id = R.id.vpnconfig_button
                                                        val vpnconfigButton =
                                                            ViewFinder.findChildViewById(view, R.id.vpnconfig_button) as LinearLayout?
                                                        if (vpnconfigButton != null) {
                                                            // The inflated root must be a LinearLayout, or this
                                                            // cast throws ClassCastException.
                                                            val root = view as LinearLayout
                                                            // binding is assigned before root is returned, so
                                                            // onViewCreated can read every button through it.
                                                            binding = DiagnosticsBinding(
                                                                root, benchmarkCryptoserviceButton,
                                                                customUserYamlButton, customYamlButton, dnstxtButton,
                                                                iplirconfButton, iplirdiagAlgButton, iplirdiagButton,
                                                                iplirdiagDnsproxyButton, monitorSelfButton,
                                                                nodeinfoButton, trafficStatisticsButton,
                                                                userinfoButton, vpnconfigButton
                                                            )
                                                            return root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric id into a
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each listener receives this fragment plus an integer, and one listener class serves
        // several buttons with different integers. For example, ConfigButtonListener gets 0 for
        // iplirconf, 1 for vpnconfig and 2 for iplirdiag_dnsproxy, so the integer, not just the
        // class, tells the buttons apart.
        binding.iplirconfButton.setOnClickListener(ConfigButtonListener(this, 0))
        binding.nodeinfoButton.setOnClickListener(NodeInfoButtonListener(this, 0))
        binding.dnstxtButton.setOnClickListener(DnsTxtButtonListener(this, 0))
        binding.vpnconfigButton.setOnClickListener(ConfigButtonListener(this, 1))
        binding.userinfoButton.setOnClickListener(MonitorButtonListener(this, 1))
        binding.customYamlButton.setOnClickListener(StatisticsButtonListener(this, 1))
        binding.customUserYamlButton.setOnClickListener(BenchmarkButtonListener(this, 1))
        binding.iplirdiagButton.setOnClickListener(NodeInfoButtonListener(this, 1))
        binding.iplirdiagAlgButton.setOnClickListener(DnsTxtButtonListener(this, 1))
        binding.iplirdiagDnsproxyButton.setOnClickListener(ConfigButtonListener(this, 2))
        binding.monitorSelfButton.setOnClickListener(MonitorButtonListener(this, 0))
        binding.trafficStatisticsButton.setOnClickListener(StatisticsButtonListener(this, 0))
        binding.benchmarkCryptoserviceButton.setOnClickListener(BenchmarkButtonListener(this, 0))
    }

    /**
     * Casts the current activity to DiagnosticsHost; the !! throws NullPointerException when the
     * fragment has no activity, for example after it is detached.
     */
    val diagnosticsController: DebugMenuActions
        get() = (activity as DiagnosticsHost?)!!.getController()

    /**
     * Holds all thirteen buttons found in onCreateView; any access before onCreateView has
     * finished throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DiagnosticsBinding
}
