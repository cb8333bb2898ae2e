/*
 * Holds the supported app list for AppListFragment, together with the search and only-enabled
 * state the fragment observes. Its dependencies come from the injector at construction. loadApps
 * reads the list on a computation thread and posts it. setAppEnabled writes a package's flag
 * through to the filter switch and republishes the same list from the calling thread.
 */
package app.applist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.info.SupportedAppInfo
import app.settings2.PackageFilterSwitch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class AppListViewModel : ViewModel() {

    companion object {
        @JvmField val LOG: Logger = LoggerFactory.getLogger(AppListViewModel::class.java)
    }

    /**
     * Replaced on each load; setAppEnabled changes its elements in place.
     */
    private var apps: ArrayList<SupportedAppInfo> = ArrayList()

    val appsLiveData = MutableLiveData<List<SupportedAppInfo>>()
    val searchQueryLiveData = MutableLiveData<String>("")
    @JvmField val onlyEnabledLiveData = MutableLiveData(false)

    lateinit var enabledAppsList: PackageFilterSwitch

    lateinit var iplirPrefs: AppSettings

    init {
        // If the injector is not an AppMembersInjector, constructing the view model throws
        // ClassCastException.
        val appMembersInjector: AppMembersInjector = AppInjectorHolder.getInjector() as AppMembersInjector
        enabledAppsList = appMembersInjector.appComponent.networkApi
        iplirPrefs = appMembersInjector.appComponent.coreApi
    }

    private var loadJob: Disposable? = null

    /**
     * Disposing stops a pending load from posting after the view model is cleared.
     */
    override fun onCleared() {
        loadJob?.let {
            it.dispose()
        }
    }

    fun loadApps() {
        // Cancel, if any
        loadJob?.let{
            // Disposing the earlier load keeps its result from overwriting a newer one.
            it.dispose()
            loadJob = null
        }

        // The emitted 0 is ignored; it only triggers the lookup on the computation scheduler.
        val observer = Single.just(0)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(
                { _ ->
                    apps = ArrayList(enabledAppsList.getSupportedApps())
                    // postValue is used because this runs off the main thread.
                    appsLiveData.postValue(apps)
                },
                { error -> LOG.error(error.message, error) })
        loadJob = observer
    }

    /**
     * Must be called on the main thread, because the list is published with the value setter.
     */
    fun setAppEnabled(packageName: String, enabled: Boolean) {
        enabledAppsList.setPackageEnabled(packageName, enabled)
        for (app in apps) {
            if (app.info.packageName == packageName) {
                app.enabled = enabled
                break
            }
        }
        // The same list instance is set again, so observers are notified even though only an
        // element's flag changed.
        appsLiveData.value = apps
    }
}
