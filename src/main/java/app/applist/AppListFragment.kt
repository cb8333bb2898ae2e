/*
 * Shows a searchable list of supported apps, backed by AppListViewModel. onCreateView inflates the
 * layout and requests the options menu. onViewCreated sets up the toolbar and the RecyclerView,
 * then observes the view model's app list, search query and only-enabled flag and passes each to
 * the adapter. The search field stores every keystroke in the saved searchQuery property, and
 * after a pause it sends the text to the view model's query LiveData, whose observer runs the
 * adapter's filter. The list's scroll state is saved in onDestroyView and restored when the view
 * is rebuilt.
 */
package app.applist

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.DialogClickRouter
import app.ui.StatefulFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class AppListFragment : StatefulFragment() {

    /**
     * Holds the layout manager's scroll state from view destruction until the view is recreated;
     * it stays null on first display, so no restore happens then.
     */
    var recyclerViewState: Parcelable?
            by nullableStateProperty()


    /**
     * Starts empty; a non-empty value reopens the search action with this text whenever the menu
     * is rebuilt.
     */
    var searchQuery: String
            by stateProperty("")


    val viewModel: AppListViewModel by viewModels()
    lateinit var binding: AppListBinding
    private lateinit var actionSearch: MenuItem
    private lateinit var searchView: SearchView
    /**
     * The pending debounce coroutine, replaced on every keystroke.
     */
    private var searchJob: Job? = null
    lateinit var adapter: AppListAdapter

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.app_list_menu, menu)
        actionSearch = menu.findItem(R.id.action_search)
        // The cast only works if the menu item declares SearchView as its action view.
        searchView = actionSearch.getActionView() as SearchView
        if (!TextUtils.isEmpty(searchQuery)) {
            actionSearch.expandActionView()
            // Passing false fills in the restored text without submitting it.
            searchView.setQuery(searchQuery, false)
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(s: String): Boolean {
                searchQuery = s
                // The cancel comes before the comparison, so typing back to the already applied
                // query also drops a pending update.
                searchJob?.cancel()
                // todo: нужна ли проверка?
                if (s != viewModel.searchQueryLiveData.value) {

                    // Debounce: each keystroke cancels the pending job, so the query reaches the
                    // view model only after 500 ms without further typing. The footer stays
                    // visible meanwhile and is hidden once the query is applied.
                    searchJob = lifecycleScope.launch {
                        binding.footer.visibility = View.VISIBLE
                        delay(500)
                        viewModel.searchQueryLiveData.value = s
                        binding.footer.visibility = View.GONE
                    }

                } else {
                    // The text equals the applied query, so nothing is pending and the footer
                    // hides at once.
                    binding.footer.visibility = View.GONE
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting is consumed and does nothing; filtering follows text changes only.
                return true
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.app_list, container, false)
        binding = AppListBinding.bind(view)
        // The menu is requested after binding is assigned, and the search listener in
        // onCreateOptionsMenu depends on binding.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onDestroyView() {
        // Saved before super while the list still has its layout manager; onViewCreated restores
        // it.
        recyclerViewState = binding.list.layoutManager?.onSaveInstanceState()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        CaltaLioClientApp.getComponent(context).trackScreen(this, AppListFragment::class.java.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        val activity: AppCompatActivity = this.requireActivity() as AppCompatActivity

        activity.setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(DialogClickRouter(this, DISMISS))

        // A clickable footer consumes touches, so they don't reach the views behind it while it is
        // visible.
        binding.footer.isClickable = true


        adapter = AppListAdapter(viewModel)
        val layoutManager = LinearLayoutManager(context)
        binding.list.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        binding.list.addItemDecoration(dividerItemDecoration)
        binding.list.adapter = adapter

        // A reload starts every time the view is created, including after returning from the back
        // stack.
        viewModel.loadApps()
        if (recyclerViewState != null) {
            binding.list.layoutManager?.onRestoreInstanceState(recyclerViewState)
        }

        // Observe APPs
        viewModel.appsLiveData.observe(viewLifecycleOwner) { apps ->
            adapter.setApps(apps)
            // Besides the debounce coroutine, the arrival of a new list also hides the footer.
            binding.footer.visibility = View.GONE
        }

        // Observe Query
        viewModel.searchQueryLiveData.observe(viewLifecycleOwner) { query ->
            adapter.filter.filter(query)
        }

        // Ordinals of the access control mode: none, whitelist, blacklist
        when (viewModel.iplirPrefs.accessControlMode.ordinal) {
            // Any ordinal other than 0, 1 or 2 leaves the label as laid out.
            0 -> binding.label.visibility = View.GONE
            1 -> binding.label.setText(R.string.debug_app_access_control_mode_whitelist_title)
            2 -> binding.label.setText(R.string.debug_app_access_control_mode_blacklist_title)
        }

        binding.editButton.setOnLongClickListener(AppLongClickListener(this))


        // The flag starts as false in the view model and is reapplied to each new adapter.
        viewModel.onlyEnabledLiveData.observe(viewLifecycleOwner) { onlyEnabled ->
            adapter.setOnlyEnabled(onlyEnabled)
        }
    }

    companion object {
        private const val DISMISS = 7

        /** Opens the application list over the activity's content, with a way back. */
        @JvmStatic
        fun show(activity: FragmentActivity) {
            // Replacing the activity's content and adding the transaction to the back stack lets
            // Back restore the previous screen.
            activity.supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AppListFragment())
                .addToBackStack(AppListFragment::class.java.simpleName)
                .commit()
        }
    }
}
