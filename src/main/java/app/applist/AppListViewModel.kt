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
import s8.q_2

class AppListViewModel : ViewModel() {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(AppListViewModel::class.java)
    }

    /**
     * This is the list posted to appsLiveData. setAppEnabled edits its items in place and posts
     * the same instance again.
     */
    private var apps: ArrayList<SupportedAppInfo> = ArrayList()

    val appsLiveData = MutableLiveData<List<SupportedAppInfo>>()
    val searchQueryLiveData = MutableLiveData<String>("")
    val onlyEnabledLiveData = MutableLiveData(false)

    lateinit var enabledAppsList: PackageFilterSwitch

    lateinit var iplirPrefs: AppSettings

    init {
        val appMembersInjector: AppMembersInjector = AppInjectorHolder.getInjector() as AppMembersInjector
        enabledAppsList = appMembersInjector.appComponent.enabledAppsList()
        iplirPrefs = appMembersInjector.appComponent.iplirPrefs()
    }

    private var loadJob: b9.g<Int>? = null

    override fun onCleared() {
        loadJob?.let {
            y8.c_2.a(it)
        }
    }

    fun loadApps() {
        // Cancel, if any
        loadJob?.let{
            y8.c_2.a(it)
            loadJob = null
        }

        val observer = b9.g<Int>(
                { _ ->
                    apps = ArrayList(enabledAppsList.getSupportedApps())
                    // postValue is used because it may be called from any thread.
                    appsLiveData.postValue(apps)
                },
                { error -> LOG.error(error.message, error) })
        q_2.g(0)
                .m(p9.a_2.b)
                .i(p9.a_2.b)
                .a(observer)
        loadJob = observer
    }

    fun setAppEnabled(packageName: String, enabled: Boolean) {
        enabledAppsList.getActiveFilter().setPackageEnabled(packageName, enabled)
        for (app in apps) {
            if (app.info.packageName == packageName) {
                app.isEnabled = enabled
                // Only the first entry with this package name is updated.
                break
            }
        }
        // setValue must run on the main thread. Observers are notified even though the list
        // instance is unchanged.
        appsLiveData.value = apps
    }
}
