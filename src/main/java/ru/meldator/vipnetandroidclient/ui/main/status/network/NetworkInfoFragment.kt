/*
 * Shows network connectivity and a live chart of incoming and outgoing traffic. onViewCreated
 * pulls its dependencies from the app component and styles the chart once. onResume subscribes to
 * connectivity changes and to a once-per-second timer, holding both in one CompositeDisposable
 * that onPause disposes. Network updates reach the UI only through updateFromNetwork, which posts
 * a UiTask to the UI thread and does so only while the fragment is resumed. Per-direction samples
 * live in fixed arrays of STAT_SIZE entries, and findPeak and createChartDataSet turn them into
 * square-root-scaled chart lines normalized against a maximum.
 */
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
import android.transition.TransitionManager
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Utils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt
import kotlin.reflect.KProperty

class NetworkInfoFragment : StatefulFragment() {

    /**
     * Set in onViewCreated from the app component, so reading any of these lateinit fields earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var statusPrefs: StatusStore
    lateinit var core: NativeCore
    lateinit var featuresPrefs: FeatureFlags
    private lateinit var appContext: Context
    /**
     * Null until the first onResume, and onPause relies on onResume having set it.
     */
    private var subscriptions: CompositeDisposable? = null
    lateinit var binding: FragmentNetworkInfoBinding

    // The saved values; the tick handler reads and writes them with the entries of properties.
    @JvmField val inTrafficCounter = stateProperty(0L)
    @JvmField val inTrafficInfo = stateProperty("")
    @JvmField val maxTrafficInfo = stateProperty("")
    @JvmField val max = stateProperty(0f)
    @JvmField val maxTraffic = stateProperty(0L)
    @JvmField val outTrafficCounter = stateProperty(0L)
    @JvmField val outTrafficInfo = stateProperty("")

    /**
     * Result of findPeak: the highest scaled value and the raw sample that produced it.
     */
    class Peak(@JvmField var peakValue: Float, @JvmField var peakTraffic: Long)

    /**
     * Raw and scaled arrays are parallel per direction: index i of a scaled array is always
     * derived from index i of its raw array.
     */
    @JvmField val inTrafficSamples = LongArray(STAT_SIZE)
    @JvmField val inScaledSamples = FloatArray(STAT_SIZE)
    @JvmField val outTrafficSamples = LongArray(STAT_SIZE)
    @JvmField val outScaledSamples = FloatArray(STAT_SIZE)

    /** The saved scaled maximum of both directions. */
    fun getMax2(): Float = max.getValue(properties[3]) as Float

    // Scales the samples by square root and returns the highest scaled value with its raw traffic
    fun findPeak(samples: LongArray, scaledSamples: FloatArray): Peak {
        var peakValue = 0f
        var peakTraffic = 0L

        for (i in 0 until STAT_SIZE) {
            // Adding 0.1 keeps the root positive even for an empty sample. For example, 100 gives
            // about 10.005 and 0 gives about 0.316, so an all-zero array still yields a peak near
            // 0.316 with raw traffic 0.
            val scaledValue = sqrt((samples[i] + 0.1f).toDouble()).toFloat()

            scaledSamples[i] = scaledValue

            // The strict comparison keeps the earliest index when several samples tie.
            if (scaledValue > peakValue) {
                peakValue = scaledValue
                peakTraffic = samples[i]
            }
        }

        return Peak(peakValue, peakTraffic)
    }

    fun hideChart() {
        // Returning early avoids starting a transition when the chart is already hidden.
        if (binding.groupChart.visibility == View.GONE) return

        // A null transition makes the framework use its default one, so the visibility change
        // below is animated.
        TransitionManager.beginDelayedTransition(binding.networkInfoLayout, null)
        binding.groupChart.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        (requireContext().applicationContext as CaltaLioClientApp).component.register(this, javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        binding = FragmentNetworkInfoBinding.bind(inflater.inflate(R.layout.fragment_network_info, container, false))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws ClassCastException if the installed injector is not an AppMembersInjector.
        val applicationComponent = (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent

        featuresPrefs = Objects.requireNonNull(
            applicationComponent.featureFlags,
            "Cannot return null from a non-@Nullable component method"
        )
        statusPrefs = Objects.requireNonNull(
            applicationComponent.statusStore,
            "Cannot return null from a non-@Nullable component method"
        )
        core = Objects.requireNonNull(
            applicationComponent.nativeCore(),
            "Cannot return null from a non-@Nullable component method"
        )
        appContext = Objects.requireNonNull(
            applicationComponent.context,
            "Cannot return null from a non-@Nullable component method"
        )

        // With clipToOutline enabled, the outline from RoundedOutlineProvider also clips what the
        // view draws.
        binding.connectivityView.outlineProvider = RoundedOutlineProvider(2, UiHelper.dpToPx(requireContext(), 2f))
        binding.connectivityView.clipToOutline = true

        // Raises the traffic panel above its siblings so the chart does not cover it.
        binding.trafficPanel.bringToFront()

        val topPadding = UiHelper.dpToPx(requireContext(), 4f)

        binding.chart
            .apply {
                // A custom viewport: the plot is pulled up by topPadding once the chart is laid out.
                setViewPortOffsets(0f, 0f, 0f, 0f)
                // post delays this until after layout, and the negative top offset moves the plot
                // up by 4 dp in pixels.
                post { setViewPortOffsets(0f, -topPadding, 0f, 0f) }
            }

        binding.chart
            .apply {
                // Every axis, label and interaction is turned off, so the chart only displays
                // data.
                description.isEnabled = false
                legend.isEnabled = false
                xAxis.isEnabled = false
                axisLeft.isEnabled = false
                axisRight.isEnabled = false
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

    fun createChartDataSet(scaledSamples: FloatArray, maxValue: Float, plotColor: Int): LineDataSet {
        val vals = ArrayList<Entry>()
        for (i in 0 until STAT_SIZE) {
            // Maps maxValue to 50. For example, a scaled value of 5 with a maxValue of 10 plots at
            // 25. maxValue must be positive, such as the peakValue from findPeak, or the entries
            // become infinite or NaN.
            val yValue = scaledSamples[i] * 50f / maxValue
            vals.add(Entry(i.toFloat(), yValue))
        }

        return LineDataSet(vals, "").apply {
            // The list may be null on a fresh data set. Clearing it first guarantees the line uses
            // exactly plotColor.
            if (colors == null) colors = ArrayList()
            colors.clear()
            colors.add(plotColor)

            setDrawCircles(false)
            setDrawValues(false)
            setHighlightEnabled(false)
            // Smooths the line between samples, with 0.5 setting how strongly the curve bends.
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setCubicIntensity(0.5f)
            setLineWidth(Utils.convertDpToPixel(1.0f))
        }
    }

    override fun onResume() {
        super.onResume()
        logger.debug("Resuming subscriptions")
        // A fresh container on each resume is needed because a disposed CompositeDisposable
        // immediately disposes anything added to it later.
        val disposables = CompositeDisposable()
        subscriptions = disposables

        val networkUpdates = NetworkMonitor.observeConnectivity(appContext)
        // Connectivity events go to updateFromNetwork, and errors go to ActionDispatcher.
        val networkObserver = LambdaObserver<NetworkMonitor>({ updateFromNetwork(it) }, { ActionDispatcher(25).accept(it) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        networkUpdates.subscribe(networkObserver)
        disposables.add(networkObserver)

        // For example, at a clock time ending in 3400 ms the first tick waits 600 ms. Ticks are
        // delivered on the Android main thread.
        subscriptions?.let { bag ->
            val period = 1000L
            // First tick is aligned to the next whole second, then one tick per second
            val ticks = Observable.interval(
                period - System.currentTimeMillis() % period,
                1000L,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()
            )
            // Each tick is passed to SwitchCallback along with this fragment.
            val tickObserver = LambdaObserver<Long>({ SwitchCallback(this, 25).accept(it) }, CallbackSwitch.HANDLER_0, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            ticks.subscribe(tickObserver)
            bag.add(tickObserver)
        }

        // Renders the current network state without waiting for the next connectivity event.
        updateFromNetwork(NetworkMonitor(appContext))
    }

    override fun onPause() {
        logger.debug("Disposing subscriptions")
        // Stops both the connectivity and the timer subscriptions before the fragment leaves the
        // resumed state.
        subscriptions!!.dispose()
        super.onPause()
    }

    fun updateFromNetwork(network: NetworkMonitor) {
        // Updates that arrive while the fragment is not resumed are logged and dropped, so no
        // views are touched while it is paused.
        if (!isResumed) {
            logger.debug("updateFragmentFromCurrentNetwork {} not resumed", network)

            return
        }
        // runOnUiThread runs the task at once on the UI thread, or posts it there when called from
        // another thread.
        requireActivity().runOnUiThread(UiTask(network, this, 1))
    }

    internal companion object {
        private val logger = LoggerFactory.getLogger(NetworkInfoFragment::class.java)

        // Number of samples kept for each traffic direction
        private const val STAT_SIZE = 120

        /** Keys of the saved values, in the order the tick handler indexes them. */
        @JvmField
        val properties: Array<KProperty<Any>> = arrayOf(
            NetworkInfoFragment::inTrafficCounter,
            NetworkInfoFragment::inTrafficInfo,
            NetworkInfoFragment::maxTrafficInfo,
            NetworkInfoFragment::max,
            NetworkInfoFragment::maxTraffic,
            NetworkInfoFragment::outTrafficCounter,
            NetworkInfoFragment::outTrafficInfo
        )
    }
}
