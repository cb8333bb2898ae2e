/*
 * Runs a ping or a ping analysis against the host named by the "host" argument and shows the
 * output text in a scroll view. togglePing(true) configures the PingViewModel, builds or fetches a
 * PingProcess, opens the reader, and schedules a PingTimerTask every 200 ms on a new Timer kept in
 * the view model. togglePing(false) calls stopPing. The output text and the running state come
 * back through LiveData observed in onViewCreated. onViewCreated must run before togglePing, since
 * it sets host and pingViewModel, and pausing the fragment calls togglePing(false).
 */
package app.hostlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.connection2.DispatchingCallback
import app.ui.DialogClickRouter
import app.ui.SwitchClickListener
import ping.monitor.PingTimerTask
import ping.monitor.PingViewModel
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.hostlist.ping.PingProcess
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import binding.PingBinding
import app.crypto.util.JwkHelpers as ViewLookup

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Timer

import org.slf4j.LoggerFactory

internal open class PingFragment() : Fragment() {
    lateinit var pingViewModel: PingViewModel
    lateinit var binding: PingBinding

    /**
     * Set from the fragment arguments in onViewCreated; reading it earlier throws, because it is
     * lateinit.
     */
    private lateinit var host: String
    /**
     * Moves the analysis button up by offset_xhuge when hideStop is true and back to zero otherwise; paused
     * is set at once, not when the animation ends.
     */
    fun animateFabs(hideStop: Boolean) = if (hideStop) {
        // A negative translation moves the button up by the dimension's pixel value.
        binding.analysisButton.animate()
            .translationY(
                -resources.getDimension(R.dimen.offset_xhuge)
            )
    } else {
        binding.analysisButton.animate().translationY(0f)
    }.let {
        pingViewModel.paused = hideStop
    }


    @JvmOverloads
    fun togglePing(tonggle: Boolean, pingAnalysis: Boolean=false){
        if (tonggle) {
            pingViewModel.host = host
            pingViewModel.dumpOnStop = pingAnalysis
            // The packet size index is reset to -1 before each start.
            pingViewModel.packetSizeIndex = -1
            try {
                // Analysis mode takes its process from the view model. A plain ping builds a new
                // PingProcess for the host and rejects an empty host.
                pingViewModel.pingProcess = if (pingAnalysis)
                    pingViewModel.nextPingProcess()
                else PingProcess().apply {
                    if (this@PingFragment.host.isNullOrEmpty()) {
                        throw IllegalArgumentException("Host cannot be empty")
                    }
                    this.host = this@PingFragment.host
                }
                pingViewModel.openReader()
            } catch (e: Exception) {
                // On any failure, a message is posted and the method returns before the running
                // state or a timer is set, so nothing is scheduled.
                pingViewModel.outputLiveData.postValue("Failed to start ping")
                PingViewModel.LOG.error("Failed to start ping: ", e)
                return
            }
            // The first output line is "Ping analysis" or the process's own text, followed by a
            // newline.
            pingViewModel.outputLiveData.postValue(
                (if (pingAnalysis) "Ping analysis"
                else pingViewModel.pingProcess.toString())
                        + "\n"
            )
            // postValue works from any thread and applies on the main thread, like the output
            // posts above.
            pingViewModel.runningLiveData.postValue(true)
            val timer = Timer()
            pingViewModel.timer  = timer
            // First run after 200 ms, then every 200 ms, until stopPing in the view model ends it.
            timer.schedule(
                PingTimerTask(pingViewModel), 200L, 200L
            )
        } else {
            pingViewModel.stopPing()
        }
    }
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ping_fragment, container, false)
        // missingId works as in the host list: the exception names the first required view that
        // was not found.
        var missingId = R.id.fab_ping
        val fabPing = ViewLookup.findChildViewById(view, R.id.fab_ping) as FloatingActionButton?
        if (fabPing != null) {
            missingId = R.id.fab_ping_analysis
            val fabPingAnalysis = ViewLookup.findChildViewById(view, R.id.fab_ping_analysis) as FloatingActionButton?
            if (fabPingAnalysis != null) {
                val layout = view as ConstraintLayout
                missingId = R.id.ping_result
                val pingResult = ViewLookup.findChildViewById(view, R.id.ping_result) as TextView?
                if (pingResult != null) {
                    missingId = R.id.pingScrollView
                    val pingScrollView = ViewLookup.findChildViewById(view, R.id.pingScrollView) as ScrollView?
                    if (pingScrollView != null) {
                        binding = PingBinding(layout, fabPing, fabPingAnalysis, pingResult, pingScrollView)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    final override fun onResume() {
        super.onResume()
        // Reports the resume to the application component under the runtime class's simple name.
        val component = CaltaLioClientApp.getComponent(context)
        component.onFragmentResumed(this, javaClass.simpleName)
    }
    final override fun onPause() {
        // The ping is stopped on every pause, so no timer keeps running while the fragment is not
        // shown.
        togglePing(false)
        super.onPause()
    }


    /** Starts (true) or stops the ping; with analysis set, the ping analysis. */
    fun updateViews(start: Boolean, analysis: Boolean) = togglePing(start, analysis)

    /** Moves the buttons as animateFabs does (true hides the stop button). */
    fun setPinging(hideStop: Boolean) {
        animateFabs(hideStop)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing argument becomes an empty string, which the next check rejects with an
        // exception.
        host = arguments?.getString("host").orEmpty()
        if (host.isNullOrEmpty()) {
            throw IllegalArgumentException("Host cannot be empty")
        }
        binding.pingButton.setOnClickListener(DialogClickRouter(this, 15))
        binding.analysisButton.setOnClickListener(SwitchClickListener(this, 14))
        // The view model is scoped to this fragment and created before its LiveData is observed
        // below.
        pingViewModel = ViewModelProvider(this).get(PingViewModel::class.java)
        // The output text is shown whole and scrolled to its end.
        pingViewModel.outputLiveData
            .observe(viewLifecycleOwner, Observer { text ->
                binding.pingResult.text = text
                binding.pingScrollView.post { binding.pingScrollView.fullScroll(View.FOCUS_DOWN) }
            })
        pingViewModel.runningLiveData
            .observe(viewLifecycleOwner, DispatchingCallback(
                this,  3)
            )
    }

    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(PingFragment::class.java)
    }
}
