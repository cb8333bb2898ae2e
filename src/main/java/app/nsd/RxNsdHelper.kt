package app.nsd

import android.content.Context
import org.slf4j.LoggerFactory
import app.binaries.ResourceUtils
import app.dispatch2.CallbackDispatcher
import app.dispatch2.DispatchCallback
import app.dispatch2.SwitchHandlerTwo
import fcm.transport.RxCallbackDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RxNsdHelper(mContext: Context) : NsdHelperBase() {
    private val client: m2.c_2 = m2.c_2(mContext)
    private var discoveryDisposable: Disposable? = null
    private var registrationDisposable: Disposable? = null
    @JvmField
    var serviceName: String? = null

    override fun restartDiscovery() {
        // The previous subscription is closed and cleared before subscribing again.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        registrationDisposable = client
            .a(m2.e_2(client, "_iplir._udp.", "local."))
            .compose(client.resolve())
            .compose(client.queryRecords())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(DispatchCallback(this, 11), CallbackDispatcher.DISPATCH_14)
    }

    override fun register(name: String, port: Int, id: String) {
        serviceName = name
        // Registering closes both held subscriptions, so it also stops any running discovery.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null

        // This is whole seconds since the epoch, matching the Time attribute written by
        // AndroidNsdHelper.
        val time = (System.currentTimeMillis() / 1000).toString()
        val operation = m2.a_2(
            m2.a_2.b_2(0, 0, name, "_iplir._udp.", null).also {
                it.i = port
                // These are the same V, ID and Time keys that AndroidNsdHelper writes.
                it.g = mapOf("V" to "1", "ID" to id, "Time" to time)
            }
        )
        discoveryDisposable = client.a(
            m2.d_2(client, operation, 0)
        ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                RxCallbackDispatcher.REGISTER_LOGGER,
                SwitchHandlerTwo.INSTANCE_12
            )
    }

    override fun unregister() {
        // Unregistering ends discovery as well as the registration.
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(RxNsdHelper::class.java)
    }
}
