/*
 * While resumed, the activity routes each item from notifier().events() to SwitchHandlerTwo.handle
 * on the main thread, and holds a sticky EventBus registration for ErrorNotification. onPause
 * undoes both. While AppStartup is still starting, only onStartupPending runs.
 */
package install

import app.audit.ErrorNotification
import app.di.AppStartup
import app.dispatch2.SwitchHandlerTwo
import de.greenrobot.event.EventBus as Analytics
import de.greenrobot.event.EventBusException as EventDeliveryException
import io.reactivex.internal.functions.Functions as Callbacks
import io.reactivex.internal.observers.LambdaObserver as CallbackObserver
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.ui.main.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers

open class InstallActivity : BaseActivity() {

    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(InstallActivity::class.java)
    }

    /**
     * Final, so subclasses cannot override this teardown.
     */
    final override fun onPause() {
        Analytics.getDefault().unregister(errorListener)
        // The subscription may be null when onResume took the startup branch.
        subscription?.dispose()
        subscription = null
        super.onPause()
    }

    /** observe error notifications while this activity is in foreground */
    override fun onResume() {
        super.onResume()
        if (AppStartup.getInstance().isStarting()) {
            onStartupPending()
        } else {
            // Errors from the stream are dropped by the empty error consumer.
            val observer = CallbackObserver<Any>(
                { notificationInfo -> SwitchHandlerTwo.handle(notificationInfo, this) },
                { },
                Callbacks.EMPTY_ACTION,
                Callbacks.emptyConsumer()
            )
            notifier().events()
                .observeOn(UiSchedulers.mainThread())
                .subscribe(observer)
            // It is kept so that onPause can dispose it.
            subscription = observer
            // registerSticky delivers the last posted ErrorNotification at once.
            Analytics.getDefault().registerSticky(errorListener)
        }
    }

    private var subscription: CallbackObserver<*>? = null

    inner class ErrorEventListener {
        /**
         * EventBus finds onEvent by reflection, so it looks unused.
         */
        @Suppress("unused")
        fun onEvent(notification: ErrorNotification) {
            val listener = notification.listener
            // A notification without a listener is ignored and stays sticky.
            if (listener != null) {
                LOG.debug("ErrorNotification received: {} \u2192 {}", notification.reason, listener.javaClass.name)
                listener.onVpnPermissionRevoked(this@InstallActivity)
                // The sticky event is removed so the next onResume does not replay it.
                Analytics.getDefault().removeStickyEvent(ErrorNotification::class.java)
                try {
                    // This throws EventBusException outside a posting-thread delivery, such as a
                    // sticky delivery during registration. The exception is swallowed.
                    Analytics.getDefault().cancelEventDelivery(notification)
                } catch (ignored: EventDeliveryException) {
                }
            }
        }
    }

    /**
     * The same instance must be passed to both register and unregister.
     */
    private val errorListener = ErrorEventListener()
}
