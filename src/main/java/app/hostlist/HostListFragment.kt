/*
 * Shows a searchable list of host records in a RecyclerView, with a toolbar search field and a
 * menu item that limits the list to coordinators. The query text and the coordinator flag live in
 * stateProperty delegates and are passed to the view model's setFilter. The view model's hostNames
 * results then replace the adapter's node ids, hide the wait panel, and show the not-found panel
 * when empty. The host activity must implement OnHostItemClickListener, checked in onAttach, and
 * that listener goes to the adapter. The list's layout manager state is captured on pause and
 * restored when the view is created again.
 */
package app.hostlist

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration

import about.ClickDispatcher
import app.dispatch2.MultiHandler
import app.ui.KeyboardHelper
import app.ui.StatefulFragment
import hostlist.HostListViewModel
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ui.binding.HostListBinding
import app.crypto.util.JwkHelpers as ViewLookup
import vpn.task.HostRecord

class HostListFragment : StatefulFragment() {
    private lateinit var binding: HostListBinding

    private var searchView: SearchView? = null
    private lateinit var searchMenuItem: MenuItem
    private lateinit var coordinatorsMenuItem: MenuItem
    /**
     * Layout manager state taken in onPause and given back in onViewCreated; it stays null until
     * the first pause.
     */
    private var recyclerViewState: Parcelable? by nullableStateProperty()
    /**
     * Current search text, with empty meaning no search; it feeds both the view model filter and
     * the adapter's filter.
     */
    var searchQuery: String by stateProperty("")
    var showCoordinatorsOnly: Boolean by stateProperty(false)
    private var listener: OnHostItemClickListener? = null
    private var navigator: KeyboardHelper? = null
    lateinit var viewModel: HostListViewModel
    lateinit var adapter: HostListAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity must implement the listener, so a wrong host fails here at attach rather
        // than later on the first item click.
        if (context is OnHostItemClickListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnHostItemClickListener")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.host_list_menu, menu)
        searchMenuItem = menu.findItem(R.id.action_search)
        coordinatorsMenuItem = menu.findItem(R.id.action_show_coordinators)
        // The search field is the action view of the search menu item.
        searchView = searchMenuItem.actionView as SearchView
        // A kept query reopens the search field and is put back with submit=false, so the visible
        // text matches the filter already in use.
        if (!TextUtils.isEmpty(searchQuery)) {
            searchMenuItem.expandActionView()
            searchView!!.setQuery(searchQuery, false)
        }
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                LOG.trace("Search submit pressed, query='{}'", query)
                navigator?.hideKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // True only when the new text differs from the stored query and they are not both
                // empty. For example, "ab" to "abc" is a change, "ab" to "" is a change that
                // clears the filter, and "" to "" is not.
                val change = !(TextUtils.isEmpty(newText) && TextUtils.isEmpty(
                    searchQuery
                )) && newText != searchQuery
                if (change) {
                    searchQuery = newText
                    // The wait panel goes up before the request and is hidden again by the
                    // hostNames observer when results arrive.
                    showWaitPanel()
                    viewModel.setFilter(newText, showCoordinatorsOnly)
                }
                return true
            }
        })
        coordinatorsMenuItem.setOnMenuItemClickListener(
            MenuItemClickListener(
                this
            )
        )
        // Must run after coordinatorsMenuItem is set above, since updateCoordinatorIcon reads that
        // lateinit field.
        updateCoordinatorIcon()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.host_list, container, false)
        // missingId follows each lookup in turn, so the exception names the first required view
        // not found. For example, a layout without the toolbar reports the toolbar's resource
        // name.
        var missingId = R.id.host_list_view
        val hostListView = ViewLookup.findChildViewById(view, R.id.host_list_view) as RecyclerView?
        if (hostListView != null) {
            missingId = R.id.not_found_panel
            val notFoundPanel = ViewLookup.findChildViewById(view, R.id.not_found_panel) as LinearLayout?
            if (notFoundPanel != null) {
                missingId = R.id.toolbar
                val toolbar = ViewLookup.findChildViewById(view, R.id.toolbar) as Toolbar?
                if (toolbar != null) {
                    missingId = R.id.wait_panel
                    val waitPanel = ViewLookup.findChildViewById(view, R.id.wait_panel) as FrameLayout?
                    if (waitPanel != null) {
                        binding = HostListBinding(view as FrameLayout, hostListView, notFoundPanel, toolbar, waitPanel, 2)
                        // The options menu is requested only once the binding is complete, so
                        // onCreateOptionsMenu never runs without it.
                        setHasOptionsMenu(true)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onPause() {
        // Needs the binding and a layout manager, both set before the fragment can reach pause.
        recyclerViewState = binding.hostListView.layoutManager!!.onSaveInstanceState()
        if (searchView != null) {
            // The listener is removed before collapsing, so the text cleared by the collapse does
            // not reach onQueryTextChange and overwrite searchQuery or start a new filter.
            searchView!!.setOnQueryTextListener(null)
            searchMenuItem.collapseActionView()
        }
        super.onPause()
    }

    override fun onResume() {
        navigator = KeyboardHelper(requireActivity() as AppCompatActivity)
        super.onResume()
        val component =
            (requireContext().applicationContext as CaltaLioClientApp).component
        // Reports the resume to the application component under this class's simple name.
        component.onFragmentResumed(this, HostListFragment::class.java.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val hostListActivity = requireActivity() as AppCompatActivity
        navigator = KeyboardHelper(hostListActivity)
        // The toolbar becomes the support action bar, which is where host_list_menu is inflated.
        hostListActivity.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(
            ClickDispatcher(
                hostListActivity,
                12
            )
        )
        // A clickable wait panel takes the touches, so the list under it cannot be tapped while a
        // filter runs.
        binding.waitPanel.isClickable = true
        // The view model is scoped to this fragment, so hostNames may already hold results when
        // the view is created again.
        viewModel = ViewModelProvider(this).get(HostListViewModel::class.java)
        adapter = HostListAdapter(viewModel, listener, searchQuery)
        val layoutManager = LinearLayoutManager(requireContext())
        binding.hostListView.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            layoutManager.orientation
        )
        binding.hostListView.addItemDecoration(dividerItemDecoration)
        binding.hostListView.adapter = adapter
        // Restores the scroll position only if a state was captured on an earlier pause.
        if (this.recyclerViewState != null) {
            val recyclerViewState = this.recyclerViewState
            binding.hostListView.layoutManager!!.onRestoreInstanceState(recyclerViewState)
        }
        // The found node ids replace the list; the wait panel goes away and the not-found panel
        // shows when nothing matched.
        viewModel.hostNames.observe(viewLifecycleOwner, Observer { ids ->
            adapter.nodeIds = ids
            // The adapter's filter is updated with the query current when the results arrive.
            adapter.filter = searchQuery
            adapter.notifyDataSetChanged()
            binding.waitPanel.visibility = View.GONE
            binding.notFoundPanel.visibility = if (ids.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.nodes
            .observe(viewLifecycleOwner, MultiHandler(this, 26))
        // A filter is requested only when no results are held yet, so a kept view model is not
        // filtered again.
        if (viewModel.hostNames.value.isNullOrEmpty()) {
            viewModel.setFilter(searchQuery, showCoordinatorsOnly)
        }
    }

    /**
     * Picks the active icon when only coordinators are shown; coordinatorsMenuItem must already be
     * set from the menu.
     */
    fun updateCoordinatorIcon() {
        if (showCoordinatorsOnly) {
            coordinatorsMenuItem.setIcon(R.drawable.ic_hostlist_coord_active_inverse)
        } else {
            coordinatorsMenuItem.setIcon(R.drawable.ic_hostlist_coord_inverse)
        }
    }

    /**
     * Implemented by the host activity and passed to the adapter to receive clicks on a host
     * record.
     */
    interface OnHostItemClickListener {
        fun onHostItemClick(host: HostRecord)
    }

    /**
     * Stopping the scroll first keeps a fling from moving the list under the wait panel.
     */
    fun showWaitPanel() {
        binding.hostListView.stopScroll()
        binding.waitPanel.visibility = View.VISIBLE
    }

    private companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(HostListFragment::class.java)
    }

}
