/*
 * Holds install state that the installer and the progress dialog share: a message text and an
 * in-progress flag.
 */
package upgrade

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.slf4j.LoggerFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable

class KnoxInstallViewModel : ViewModel() {

    val message = MutableLiveData("")

    val installProgress = MutableLiveData(false)

    val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposes any subscriptions added to the view model when it is cleared.
        disposables.dispose()
    }

    companion object {
        val LOG = LoggerFactory.getLogger(KnoxInstallViewModel::class.java)
    }
}
