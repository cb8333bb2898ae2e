/*
 * Holds the LiveData state for the policies screen. On creation it subscribes to the logSink
 * status store and, for ServiceInfoOwner items, posts the lock, pending-policy and policy-manager
 * flags; any other item is ignored. postValue lets these updates arrive from any thread, and the
 * subscription is kept in disposables until onCleared.
 */
package policies

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import policies2.AppCore
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.slf4j.LoggerFactory

class PoliciesViewModel : ViewModel() {

    @JvmField val busy = MutableLiveData<Boolean>()
    @JvmField val dialogShown = MutableLiveData(false)
    @JvmField val locked = MutableLiveData(false)
    @JvmField val enabled = MutableLiveData(false)
    @JvmField val pending = MutableLiveData<Boolean>()
    @JvmField val title = MutableLiveData<String>()
    val message = MutableLiveData("")
    val finished = MutableLiveData(false)
    val disposables = CompositeDisposable()
    /** The recovery-password checker, from the DI graph (AppCore.storage). */
    val policyAuth by lazy { AppCore.holder.get().storage }
    /** Whether the admin password was entered on this page; the policies are then open. */
    @JvmField val passwordEntered = MutableLiveData(false)

    /**
     * Sets passwordEntered synchronously with setValue, so it has to be called on the main thread.
     */
    fun openPolicies(open: Boolean) {
        passwordEntered.value = open
    }

    /** Whether a policies (recovery) password is set; else the admin password is asked. */
    fun hasPoliciesPassword(): Boolean =
        (app.di3.AppInjectorHolder.getInjector() as app.di3.AppMembersInjector).appComponent.getPolicyAuth().hasSecret()

    companion object {
        @JvmField val LOGGER = LoggerFactory.getLogger(PoliciesViewModel::class.java)
    }

    init {
        disposables.add(AppCore.holder.get().logSink.statusStore.subscribe { it: Any ->
            when (it) {
                is ServiceInfoOwner -> {
                    locked.postValue(it.serviceInfo.policyInfo.lockActive)
                    pending.postValue(it.serviceInfo.policyInfo.hasPendingPolicies)
                    enabled.postValue(it.serviceInfo.isPolicyManagerActive)
                }
                else -> {
                }
            }
        })
    }

    /**
     * Disposing ends the statusStore subscription, so it no longer posts into this cleared view
     * model.
     */
    override fun onCleared() = disposables.dispose()
}
