/*
 * Hosts every profile page in a single container, R.id.profile_container. onCreate puts the first
 * page there, the host list or the profile. Each later page goes through show(), which replaces
 * the current page and records a back-stack entry, so Back returns to the page before. The
 * callbacks from ProfileFragment and HostListFragment open pages this way.
 */
package ru.meldator.vipnetandroidclient.ui.profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.alvovex.AlvoVexFragment
import app.db.export.NodeRepository
import app.hostlist.HostInfoFragment
import app.hostlist.HostListFragment
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity
import vpn.task.HostRecord

/**
 * The profile of the installed keys, or with extra "startHostList" the list of nodes; from there
 * node details, the node's own diagnostics, the AlvoVex settings and the regulation checks open on
 * top, each on the back stack.
 */
class ProfileActivity : BaseAppLockActivity(), ProfileFragment.ProfileFragmentHost,
    HostListFragment.OnHostItemClickListener {

    /**
     * An empty object that getComponent hands to the profile fragment.
     */
    private val component = object : ProfileFragment.ProfileHostComponent {}
    /**
     * Wraps this activity; getPresenter returns it only as Any.
     */
    private val presenter = ProfileScreenPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // The first page is added only on a fresh start, because after recreation the
        // FragmentManager restores the fragments itself and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            val first: Fragment =
                if (intent.getBooleanExtra("startHostList", false)) HostListFragment() else ProfileFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.profile_container, first, first.javaClass.simpleName)
                .commit()
        }
    }

    /**
     * The back-stack entry and the tag both take the fragment's simple class name.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.profile_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName)
            .commit()
    }

    override fun getComponent(): ProfileFragment.ProfileHostComponent = component

    override fun getPresenter(): Any = presenter

    override fun openDiagnostics(pointId: String?) {
        LOG.debug("USER: open diagnostics of {}", pointId)
        // When the repository finds no node for pointId, the method returns and nothing opens.
        val node: HostRecord = NodeRepository().getNode(pointId) ?: return
        show(HostInfoFragment.newInstance(node))
    }

    override fun openAlvoVex() {
        show(AlvoVexFragment())
    }

    override fun openReglamentCheck() {
        show(NodeListFragment.newInstance(true))
    }

    override fun onHostItemClick(host: HostRecord) {
        LOG.debug("USER: open host {}", host)
        show(HostInfoFragment.newInstance(host))
    }

    /** What the profile screen's callbacks may do with the activity: close it. */
    class ProfileScreenPresenter(private val activity: ProfileActivity) {
        fun finish() {
            activity.finish()
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(ProfileActivity::class.java)
    }
}
