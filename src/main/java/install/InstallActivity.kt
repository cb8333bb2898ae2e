package install

import app.audit.ErrorNotification
import app.di.AppStartup
import app.dispatch2.SwitchHandlerTwo
import app.key.Analytics
import app.key.EventDeliveryException
import functions.Callbacks
import observers.CallbackObserver
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.ui.main.BaseActivity
import rxutil.ReleaseUtils
import schedulers.UiSchedulers

open class InstallActivity : BaseActivity() {

    companion object {
        private val LOG = LoggerFactory.getLogger(InstallActivity::class.java)
    }

    /**
     * Final so subclasses cannot skip unregistering the listener and releasing the subscription
     * set up in onResume.
     */
    final override fun onPause() {
        Analytics.getDefault().unregister(errorListener)
        ReleaseUtils.release(subscription)
        subscription = null
        super.onPause()
    }

    /** observe error notifications while this activity is in foreground */
    override fun onResume() {
        super.onResume()
        // While startup is still running, onStartupPending runs instead and no observer or error
        // listener is registered.
        if (AppStartup.getInstance().isStarting()) {
            onStartupPending()
        } else {
            val observer = CallbackObserver<Any>(
                { notificationInfo -> SwitchHandlerTwo.handle(notificationInfo, this) },
                { },
                Callbacks.EMPTY_ACTION
            )
            notifier().events()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(observer)
            // Kept so onPause can release it. Each resume creates a new observer.
            subscription = observer
            Analytics.getDefault().register(errorListener, true, 0)
        }
    }

    private var subscription: CallbackObserver<*>? = null

    inner class ErrorEventListener {
        @Suppress("unused")
        fun onEvent(notification: ErrorNotification) {
            val listener = notification.listener
            if (listener != null) {
                LOG.debug("ErrorNotification received: {} \u2192 {}", notification.reason, listener.javaClass.name)
                listener.onVpnPermissionRevoked(this@InstallActivity)
                // The sticky copy is removed and delivery is cancelled so this notification is not
                // handled again. A failed cancel is ignored.
                Analytics.getDefault().removeStickyEvent(ErrorNotification::class.java)
                try {
                    Analytics.getDefault().cancelEventDelivery(notification)
                } catch (ignored: EventDeliveryException) {
                }
            }
        }
    }

    private val errorListener = ErrorEventListener()
}
