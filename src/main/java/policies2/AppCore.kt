/*
 * Provides one process-wide AppCore that exposes services from the app's DI component and routes
 * each message from the policies manager into the core settings' audit log. The instance is
 * created on the first read of instance, whether that read comes through holder or through the
 * companion.
 */
package policies2

import app.apk.PoliciesManager
import app.apk.PoliciesManager.StatusListener
import com.jakewharton.rxrelay2.BehaviorRelay
import app.di2.AppComponentImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

class AppCore {
    /**
     * Each of these four services is fetched from the DI component on first read, not when AppCore
     * is constructed.
     */
    val core by lazy { CaltaLioClientApp.getDi().getCoreSettings() }
    val network by lazy { CaltaLioClientApp.getDi().getV2Api() }
    val storage by lazy { CaltaLioClientApp.getDi().getM2Api() }
    val settings by lazy { CaltaLioClientApp.getDi().getNeStore() }
    val logSink: PoliciesManager
    fun setDebugEnabled(value: Boolean) = debugEnabled.accept(value)
    /**
     * A new subscriber receives the latest value at once, which is false until setDebugEnabled is
     * called.
     */
    val debugEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    init {
        val context = (CaltaLioClientApp.getDi() as AppComponentImpl).getContext()
        logSink = PoliciesManager.getInstance(context)
        // The listener reads core lazily, so the core settings are first fetched when the first
        // message arrives, not during init.
        logSink.listener = object: StatusListener {
            override fun onMessage(message: String) = core.logAudit(message)
        }
    }

    /** The way callers reach the one instance. */
    object holder {
        fun get(): AppCore = instance

        fun getInstance(): AppCore = instance
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AppCore::class.java)
        private lateinit var instance_: AppCore
        val instance: AppCore
            get() {
                // With this double check, threads skip the lock once the instance exists, and two
                // threads that both found it missing still construct it only once.
                if (!::instance_.isInitialized) {
                    synchronized(this) {
                        if (!::instance_.isInitialized) {
                            instance_ = AppCore()
                        }
                    }
                }
                return instance_
            }
    }
}
