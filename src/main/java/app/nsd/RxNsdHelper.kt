/*
 * Does the same publish and browse work as the NsdManager helper, but through LocalDnssd and
 * RxJava Flowables. restartDiscovery builds a chain that takes each found or lost service through
 * resolve and then queryRecords, and hands items and errors to two dispatcher objects. register
 * closes both held subscriptions and then subscribes a DnssdOperation that carries the name, port
 * and TXT attributes, while unregister only closes both subscriptions. Subscription and
 * observation both use Schedulers.io threads.
 */
package app.nsd

import android.content.Context
import org.slf4j.LoggerFactory
import app.binaries.ResourceUtils
import app.dispatch2.CallbackDispatcher
import app.dispatch2.DispatchCallback
import app.dispatch2.SwitchHandlerTwo
import app.dispatch2.ActionHandler
import app.discovery.DnssdOperation
import app.discovery.LocalDnssd
import app.discovery.ReportExporter
import app.discovery.ServiceInfo
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import fcm.transport.RxCallbackDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RxNsdHelper(mContext: Context) : NsdHelperBase() {
    private val client: LocalDnssd = LocalDnssd(mContext)
    private var discoveryDisposable: Disposable? = null
    private var registrationDisposable: Disposable? = null
    @JvmField
    var serviceName: String? = null

    override fun restartDiscovery() {
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        // The new chain replaces whatever registrationDisposable held. Because resolve and
        // queryRecords use flatMap, lookups for several services overlap and results may arrive
        // out of discovery order. An item that is not a ServiceInfo fails the cast and ends the
        // stream through the error handler.
        registrationDisposable = client
            .subscribe<Any>(ReportExporter(client, "_iplir._udp.", "local."))
            .compose(resolve())
            .compose(queryRecords())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(DispatchCallback(this, 11), CallbackDispatcher.DISPATCH_14)
    }

    override fun register(name: String, port: Int, id: String) {
        serviceName = name
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null

        // Seconds since the epoch, e.g. 1234567890123 ms gives "1234567890"; it goes into the TXT
        // map alongside the version and id.
        val time = (System.currentTimeMillis() / 1000).toString()
        val operation = ServiceInfo(
            ServiceInfo.Builder(0, 0, name, "_iplir._udp.", null).also {
                it.port = port
                it.txtRecords = mapOf("V" to "1", "ID" to id, "Time" to time)
            }
        )
        discoveryDisposable = client.subscribe<Any>(
            DnssdOperation(client, operation, 0)
        ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                RxCallbackDispatcher.REGISTER_LOGGER,
                SwitchHandlerTwo.INSTANCE_12
            )
    }

    /** Resolves each found service (a lost one passes as is), as the DNS-SD Rx wrapper's resolve(). */
    private fun resolve(): FlowableTransformer<Any, Any> = FlowableTransformer { upstream ->
        upstream.flatMap { service ->
            if ((service as ServiceInfo).isLost) Flowable.just<Any>(service)
            else client.subscribe<Any>(DnssdOperation(client, service, 1))
        }
    }

    /** Queries the address records of each resolved service (a lost one passes as is). */
    private fun queryRecords(): FlowableTransformer<Any, Any> = FlowableTransformer { upstream ->
        upstream.flatMap { service ->
            if ((service as ServiceInfo).isLost) Flowable.just<Any>(service)
            else client.subscribe<Any>(ActionHandler(client, service, 0))
        }
    }

    /**
     * Closes both subscriptions, whichever call created them, and nulls the fields so that a
     * repeat call finds nothing left to close.
     */
    override fun unregister() {
        ResourceUtils.close(registrationDisposable)
        registrationDisposable = null
        ResourceUtils.close(discoveryDisposable)
        discoveryDisposable = null
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(RxNsdHelper::class.java)
    }
}
