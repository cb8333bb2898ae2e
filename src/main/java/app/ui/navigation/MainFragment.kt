/*
 * Hosts the status screen by inflating main_container and filling its child containers with a
 * status fragment and three panel fragments. The fragments are added in onCreate only on first
 * creation, because the fragment manager restores child fragments itself when the fragment is
 * recreated. refresh later swaps only the status fragment in action_panel for a new instance and
 * leaves the three panels untouched.
 */
package app.ui.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Objects
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import app.statusui.MainStatusFragment2
import app.ui.LoggingFragment
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment

class MainFragment : LoggingFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(MainFragment::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means restored fragments already occupy the containers, so adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            logger.trace("Adding status fragment")
            // refresh reuses this same tag, so the fragment in action_panel keeps one tag across
            // replacements.
            val tag = "status_fragment"

            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.action_panel, MainStatusFragment2(), tag)
            // The status screen's panels: integrity warning, connection check, network and traffic.
            transaction.add(R.id.integrity_info_panel, IntegrityInfoFragment(), "integrity_info_fragment")
            transaction.add(R.id.connection_check_panel, ConnectionCheckFragment(), "connection_check_fragment")
            transaction.add(R.id.network_info_panel, NetworkInfoFragment(), "network_info_fragment")
            // The transaction is scheduled rather than run at once, and the fragments attach to
            // the containers once the view from onCreateView exists.
            transaction.commit()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.main_container, container, false)
        Objects.requireNonNull(view, "rootView")
        // The cast throws ClassCastException if the root of main_container is not a FrameLayout.
        return view as FrameLayout
    }

    /** Replaces the status fragment with a new one, so the status is shown afresh. */
    fun refresh() {
        logger.trace("Refreshing status fragment")
        // replace removes whatever fragment is in action_panel and adds a fresh
        // MainStatusFragment2, whose lifecycle then starts from the beginning.
        childFragmentManager.beginTransaction()
            .replace(R.id.action_panel, MainStatusFragment2(), "status_fragment")
            .commit()
    }
}
