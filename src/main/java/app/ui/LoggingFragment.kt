/*
 * Base fragment that runs the startup check on construction and traces pause and resume along with
 * the current orientation. On destroy it reports itself to app.component.watch.
 */
package app.ui

import androidx.fragment.app.Fragment
import app.startup.StartupCheck
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

abstract class LoggingFragment : Fragment() {
    init {
        StartupCheck.check()
    }

    override fun onPause() {
        super.onPause()
        LoggerFactory.getLogger(Utils.getClassName(this))
                .trace("Pause, orientation: {}", orientationName)
    }

    override fun onResume() {
        super.onResume()
        LoggerFactory.getLogger(Utils.getClassName(this))
                .trace("Resume, orientation: {}", orientationName)
    }

    /**
     * requireContext still succeeds here because onDestroy comes before detachment.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val context = requireContext()
        val app = context.applicationContext as CaltaLioClientApp
        app.component.watch(this, javaClass.simpleName)
    }

    /**
     * Orientation 1 is ORIENTATION_PORTRAIT; any other value, including undefined, reads as
     * LANDSCAPE. This throws when no activity is attached.
     */
    val orientationName: String
        get() = if (requireActivity().resources.configuration.orientation == 1) "PORTRAIT" else "LANDSCAPE"

    companion object {
        private val LOG = LoggerFactory.getLogger(LoggingFragment::class.java)
    }
}
