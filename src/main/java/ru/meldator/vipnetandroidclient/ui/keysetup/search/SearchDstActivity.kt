/*
 * A searchable list screen: it shows the items loaded by DstFileViewModel and narrows them by file
 * name as the user types. SearchView text goes into a relay, is debounced for 300 ms, filtered off
 * the main thread, and then diffed into the adapter on the main thread. The scroll position and
 * the query live in a private Bundle. That Bundle is nested into the saved instance state and
 * restored before super.onCreate. Picking an item returns its file URI as RESULT_OK, while the
 * bad-item callback opens DstErrorsActivity with the item's check results.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup.search

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import ru.meldator.vipnetandroidclient.ui.main.BaseActivity
import com.jakewharton.rxrelay2.PublishRelay
import app.ui.BundleProperty
import app.di3.AppInjectorHolder
import app.dst.DstAdapter
import app.dst.DstDiffCallback
import app.dst.DstFileViewModel
import app.dst.DstItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ru.meldator.vipnetandroidclient.ui.keysetup.DstErrorsActivity
import app.binaries.ResourceUtils

import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty

class SearchDstActivity : BaseActivity(), DstAdapter.Callbacks {
    /**
     * Backing store for the delegated properties below. It is the only thing copied in and out of
     * the saved instance state.
     */
    private val state: Bundle = Bundle()

    @JvmField
    val recyclerViewStateDelegate = BundleProperty.NullableProperty<Parcelable?>(state)
    private var recyclerViewState: Parcelable? by recyclerViewStateDelegate
    /**
     * Written only in onPause, so between pauses it holds the last saved query, not the live
     * SearchView text.
     */
    private var searchQuery: String? by BundleProperty.NullableProperty(state)
    /** The saved search text, for Java callers. */
    fun getSearchQuery2(): String? = searchQuery

    /**
     * Receives every text change. The subscription built in installSearch is its only consumer, so
     * text pushed while unsubscribed is dropped.
     */
    private val searchSubject = PublishRelay.create<String>()
    private var searchSubscription: Disposable? = null

    lateinit var binding: SearchDstBinding
    private lateinit var adapter: DstAdapter
    lateinit var viewModel: DstFileViewModel
    private lateinit var actionSearch: MenuItem
    private lateinit var searchView: SearchView

    /**
     * A null or empty query returns a copy of the whole dataset. Otherwise the query is lowercased
     * and trimmed of characters up to ' ', and an item is kept when its lowercased file name
     * contains that text. For example, " Key " becomes "key" and keeps "mykey.dst". A query of
     * only spaces trims to "", which every name contains, so all items are kept.
     */
    fun filterDataset(dataset: List<DstItem>, query: CharSequence?): List<DstItem> {
        val result = mutableListOf<DstItem>()

        if (query.isNullOrEmpty()) {
            result.addAll(dataset)
        } else {
            val sequence: CharSequence = query.toString().toLowerCase()
            dataset.forEach { info ->
                if (info.first!!.file.name.toLowerCase().contains(sequence.trim { it <= ' ' }.toString()))
                    result.add(info)
            }
        }
        LOGGER.debug("Filtered results: {}", result.size)
        return result
    }

    /**
     * The diff is computed against the adapter's current items, and the list is swapped before
     * dispatching, so rebinds read the new items. The saved layout state is posted so it is
     * applied after the pending layout pass. Before the first onPause it is null.
     */
    fun updateResults(results: List<DstItem>) {
        val currentAdapter = adapter
        val callback = DstDiffCallback(currentAdapter.items, results)
        val diffResult = DiffUtil.calculateDiff(callback)
        currentAdapter.items = results
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(currentAdapter))
        binding.searchResults.post {
            binding.searchResults.layoutManager?.onRestoreInstanceState(recyclerViewState)
        }
    }

    /**
     * Idempotent: it returns early while a subscription exists. It is called from both onCreate
     * and onStart, and onStop clears the field so the next onStart subscribes again.
     */
    fun installSearch() {
        if (searchSubscription != null) {
            LOGGER.debug("search already installed")
            return
        }

        // The file list is read from the view model when each debounced query arrives. If nothing
        // has loaded yet, orEmpty yields an empty result.
        searchSubscription =
            searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .map { filterDataset(viewModel.filesLiveData.value.orEmpty(), it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { updateResults(it) },
                    Throwable::printStackTrace
                )
    }

    companion object {
        private val LOGGER: Logger =
            LoggerFactory.getLogger(SearchDstActivity::class.java)

        /**
         * Key under which the whole state Bundle is nested in the activity's saved state.
         */
        private const val BUNDLE_STATE: String = "_state"

        /** The saved-state entries: recycler view state, search query. */
        @JvmField
        val properties: Array<KProperty<*>> = arrayOf(SearchDstActivity::recyclerViewState, SearchDstActivity::searchQuery)

        @JvmField
        val delegatedProperties: Array<KProperty<*>> = properties
    }


    /**
     * The adapter position is taken from the clicked child view. The item's results array is
     * copied into an ArrayList so it can travel as a parcelable list extra.
     */
    override fun onBadDstSelected(v: View) {
        val index = binding.searchResults.getChildAdapterPosition(v)
        val selected = adapter.items[index].first
        val intent = Intent()

        val results = selected.checkInfo.results

        intent.putParcelableArrayListExtra("badDstResultsExtra", ArrayList(listOf(*results)))
        intent.setClass(this, DstErrorsActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate, so the delegated properties already hold their saved
            // values when anything reads them.
            state.putAll(savedInstanceState.getBundle(BUNDLE_STATE))
        }
        super.onCreate(savedInstanceState)

        LOGGER.debug("Search keysetup activity created, injecting...")
        AppInjectorHolder.get().inject(this)
        LOGGER.debug("Search keysetup activity created, injected")

        binding = SearchDstBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(DstFileViewModel::class.java)
        // Each new file list is filtered with the saved searchQuery, not the SearchView's current
        // text.
        viewModel.filesLiveData.observe(this, Observer { files ->
            updateResults(filterDataset(files, searchQuery))
        })
        viewModel.loadingLiveData.observe(this, Observer { loading ->
            binding.progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
        })

        // Cancelled is the default result, so leaving by back or the toolbar returns
        // RESULT_CANCELED. Only onDstSelected replaces it.
        setResult(Activity.RESULT_CANCELED)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val layoutManager = LinearLayoutManager(this)
        binding.searchResults.layoutManager = layoutManager

        // Seeded with whatever the view model holds at this point. Later lists arrive through the
        // observer above.
        adapter = DstAdapter(this, viewModel.filesLiveData.value)
        binding.searchResults.adapter = adapter

        installSearch()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_dst_menu, menu)
        actionSearch = menu.findItem(R.id.action_search)
        searchView = actionSearch.actionView as SearchView
        searchView
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Stopping the scroll keeps a fling from moving the list while its contents are
                // being replaced. Returning false leaves SearchView's default handling in place.
                override fun onQueryTextChange(newText: String): Boolean {
                    binding.searchResults.stopScroll()
                    searchSubject.accept(newText)
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    if (!searchView.isIconified) {
                        searchView.isIconified = true
                    }

                    actionSearch.collapseActionView()
                    // Collapsing clears the text, so the submitted query is applied again last.
                    searchSubject.accept(query)
                    return false
                }
            })

        // state restore
        val oldQuery = searchQuery
        // Expanding the action view and setting the text fires onQueryTextChange, so the restored
        // query re-runs the filter through the relay.
        if (oldQuery != null && oldQuery.isNotEmpty()) {
            actionSearch.expandActionView()
            searchView.setQuery(oldQuery, false)
        }
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        (applicationContext as CaltaLioClientApp).component.unregister(this, "SearchDstActivity")
    }

    /**
     * The chosen file is returned to the caller as a file URI in the result Intent, and then the
     * activity closes.
     */
    override fun onDstSelected(v: View) {

        val index = binding.searchResults.getChildAdapterPosition(v)
        val selected = adapter.items[index].first

        val data = Intent()
        data.data = Uri.fromFile(selected.file)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onPause() {
        LOGGER.debug("onPause")
        val layoutManager = binding.searchResults.layoutManager
        // The layout manager is assigned in onCreate, so it is present here. Saving on pause gives
        // updateResults a position to restore.
        recyclerViewState = layoutManager!!.onSaveInstanceState()
        // the search view only exists once the options menu has been created
        if (::searchView.isInitialized) {
            searchQuery = if (searchView.query != null) searchView.query.toString() else null
        }
        super.onPause()
    }

    override fun onResume() {
        LOGGER.debug("onResume")
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The nested Bundle carries the values captured in the most recent onPause.
        outState.putBundle(BUNDLE_STATE, state)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        LOGGER.debug("onStart")
        super.onStart()
        installSearch()
    }

    override fun onStop() {
        LOGGER.debug("onStop")
        // Disposing here and nulling the field below lets installSearch subscribe again in the
        // next onStart.
        ResourceUtils.close(searchSubscription)
        searchSubscription = null
        super.onStop()
    }

    override fun getErrorText(id: Int): CharSequence {
        return getText(id)
    }
}
