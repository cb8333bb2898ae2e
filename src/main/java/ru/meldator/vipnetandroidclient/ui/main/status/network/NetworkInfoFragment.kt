package ru.meldator.vipnetandroidclient.ui.main.status.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import binding.FragmentNetworkInfoBinding
import app.callbacks.CallbackDispatcher
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch.ActionDispatcher
import app.dispatch3.SwitchCallback
import install.UiTask
import app.core.NetworkMonitor
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import app.settings2.FeatureFlags
import app.settings2.StatusStore
import traffic.stats.CallbackSwitch
import traffic.stats.RoundedOutlineProvider
import app.ui.MultiActionClickListener
import app.ui.StatefulFragment
import app.ui.UiHelper
import java.util.Objects
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt

class NetworkInfoFragment : StatefulFragment() {

    private lateinit var trafficMonitor: StatusStore
    private lateinit var core: NativeCore
    private lateinit var networkMonitor: FeatureFlags
    private lateinit var appContext: Context
    private var subscriptions: v8.b_2? = null
    private lateinit var binding: FragmentNetworkInfoBinding

    private var inTrafficCounter by stateProperty(0L)
    private var inTrafficInfo by stateProperty("")
    private var maxTrafficInfo by stateProperty("")
    private var max by stateProperty(0f)
    private var maxTraffic by stateProperty(0L)
    private var outTrafficCounter by stateProperty(0L)
    private var outTrafficInfo by stateProperty("")

    private class PeakInfo(var peakValue: Float, var peakTraffic: Long)

    private val inTrafficSamples = LongArray(STAT_SIZE)
    private val inScaledSamples = FloatArray(STAT_SIZE)
    private val outTrafficSamples = LongArray(STAT_SIZE)
    private val outScaledSamples = FloatArray(STAT_SIZE)

    // Scales the samples by square root and returns the highest scaled value with its raw traffic
    private fun findPeak(samples: LongArray, scaledSamples: FloatArray): PeakInfo {
        var peakValue = 0f
        var peakTraffic = 0L

        for (i in 0 until STAT_SIZE) {
            // Adding 0.1 keeps every scaled value at least about 0.316, so the returned peak is
            // never zero and the division in createChartDataSet is safe; a sample of 100 scales to
            // about 10.005.
            val scaledValue = sqrt((samples[i] + 0.1f).toDouble()).toFloat()

            scaledSamples[i] = scaledValue

            // Strict comparison keeps the first index on ties; with all samples zero the peak is
            // index 0 with traffic 0.
            if (scaledValue > peakValue) {
                peakValue = scaledValue
                peakTraffic = samples[i]
            }
        }

        return PeakInfo(peakValue, peakTraffic)
    }

    private fun hideChart() {
        // Returns early when the chart is already gone, so the layout call is not repeated.
        if (binding.groupChart.visibility == View.GONE) return

        q1.m_2.a(binding.networkInfoLayout, null)
        binding.groupChart.visibility = View.GONE
    }

    override fun Z() {
        super.Z()
        (t0().applicationContext as CaltaLioClientApp).component.register(this, javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNetworkInfoBinding.bind(inflater.inflate(R.layout.fragment_network_info, container, false))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val applicationComponent = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent

        // Fails fast with a NullPointerException if the component yields null.
        networkMonitor = Objects.requireNonNull(
            applicationComponent.featureFlags,
            "Cannot return null from a non-@Nullable component method"
        )
        trafficMonitor = Objects.requireNonNull(
            applicationComponent.statusStore,
            "Cannot return null from a non-@Nullable component method"
        )
        core = Objects.requireNonNull(
            applicationComponent.nativeCore,
            "Cannot return null from a non-@Nullable component method"
        )
        appContext = Objects.requireNonNull(
            applicationComponent.context,
            "Cannot return null from a non-@Nullable component method"
        )

        binding.connectivityView.outlineProvider = RoundedOutlineProvider(2, UiHelper.dpToPx(t0(), 2f))
        binding.connectivityView.clipToOutline = true

        binding.trafficPanel.bringToFront()

        val topPadding = UiHelper.dpToPx(t0(), 4f)

        binding.chart
            .apply {
                this.s0 = true
                post(o2.a_2(this, -topPadding))
            }

        binding.chart
            .apply {
                description.a = false
                legend.a = false
                xAxis.a = false
                axisLeft.a = false
                axisRight.a = false
                setDrawGridBackground(false)
                setDrawBorders(false)
                setDrawMarkers(false)
                setAutoScaleMinMaxEnabled(false)
                setTouchEnabled(false)
                isClickable = false
                isContextClickable = false
                isFocusable = false
            }

        updateFromNetwork(NetworkMonitor(appContext))

        binding.networkInfoLayout.setOnClickListener(MultiActionClickListener(this, 15))
    }

    private fun createChartDataSet(scaledSamples: FloatArray, maxValue: Float, plotColor: Int): q2.h_2 {
        val vals = ArrayList<q2.f_2>()
        for (i in 0 until STAT_SIZE) {
            // Values are normalised so the peak plots at 50; a scaled value of 5 with maxValue 10
            // plots at 25.
            val yValue = scaledSamples[i] * 50f / maxValue
            vals.add(q2.f_2(i.toFloat(), yValue))
        }

        return q2.h_2(vals).apply {
            // Leaves the data set with exactly one colour, replacing any defaults.
            if (a == null) a = ArrayList()
            a.clear()
            a.add(plotColor)

            H = false
            k = false
            j = false
            A = 4
            F = 0.5f
            z = x2.g.c(1.0f)
        }
    }

    override fun f0() {
        super.f0()
        logger.debug("Resuming subscriptions")
        val disposables = v8.b_2()
        // Stored before anything subscribes, so d0 can dispose every subscription made here.
        subscriptions = disposables

        val networkUpdates = NetworkMonitor.observe(appContext)
        val networkObserver = b9.k_2<Any>(CallbackDispatcher(this, 25), SwitchCallback.INSTANCE, z8.a_2.c)
        networkUpdates.f(networkObserver)
        disposables.c(networkObserver)

        // At 12 345 ms past the epoch the first tick comes after 655 ms.
        subscriptions?.let { bag ->
            val period = 1000L
            // First tick is aligned to the next whole second, then one tick per second
            val ticks = s8.k_2.r(
                period - System.currentTimeMillis() % period,
                1000L,
                TimeUnit.MILLISECONDS,
                u8.a_2.a()
            )
            val tickObserver = b9.k_2<Any>(SwitchCallback(this, 25), CallbackSwitch.INSTANCE, z8.a_2.c)
            ticks.f(tickObserver)
            bag.c(tickObserver)
        }

        // Repeats the refresh now that the network and tick subscriptions are active.
        updateFromNetwork(NetworkMonitor(appContext))
    }

    override fun d0() {
        logger.debug("Disposing subscriptions")
        // Throws if f0 has not run since the fragment started, because subscriptions is only set
        // there.
        subscriptions!!.f()
        super.d0()
    }

    fun updateFromNetwork(network: NetworkMonitor) {
        // When P() is false the update is only logged and dropped, so the call from onViewCreated
        // may have no effect.
        if (!P()) {
            logger.debug("updateFragmentFromCurrentNetwork {} not resumed", network)

            return
        }
        // Posted to the UI thread because callers include the network subscription.
        s0().runOnUiThread(UiTask(network, this, 1))
    }

    internal companion object {
        private val logger = LoggerFactory.getLogger(NetworkInfoFragment::class.java)

        // Number of samples kept for each traffic direction
        private const val STAT_SIZE = 120
    }
}
