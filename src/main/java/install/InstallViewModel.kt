/*
 * Pulls its dependencies from the app component, then sets status once from
 * statusPrefs.mainStatus. NO_DST maps to PENDING. UNMERGING and CONFIGURING map to IN_PROGRESS.
 * Null and every other state map to INSTALLED. onCleared disposes any held disposable.
 */
package install

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.connection.ServiceState
import app.core.AuthorizationPolicy
import app.di.VpnController
import app.di3.AppInjectorHolder
import app.settings2.StatusStore
import org.slf4j.LoggerFactory
import app.di3.AppMembersInjector
import io.reactivex.disposables.Disposable

class InstallViewModel : ViewModel() {

    @JvmField val status = MutableLiveData<InstallState2>()
    @JvmField var mode = 2
    @JvmField var intent = Intent()
    @JvmField var message = ""
    var disposable: Disposable? =null

    lateinit var controller: VpnController
    lateinit var statusPrefs: StatusStore
    lateinit var settings: AuthorizationPolicy

    @JvmField
    val log = LoggerFactory.getLogger(InstallViewModel::class.java)

    init {
        log.trace("init")
        // The cast throws if the holder keeps another injector type.
        with(AppInjectorHolder.getInjector() as AppMembersInjector) {
            controller = appComponent.getVpnController()
            statusPrefs = appComponent.getStatusStore()
            settings = appComponent.getAuthorizationPolicy()
        }
        //go, check current state
        val state = statusPrefs.mainStatus
        // MutableLiveData.setValue requires the main thread, so the model must be built there.
        status.value = when(state){
            null->InstallState2.INSTALLED
            ServiceState.NO_DST->InstallState2.PENDING
            ServiceState.UNMERGING,ServiceState.CONFIGURING->InstallState2.IN_PROGRESS
            else->InstallState2.INSTALLED
        }
    }

    override fun onCleared() {
        log.trace("onCleared")
        disposable?.dispose()
        disposable =null
    }

}
