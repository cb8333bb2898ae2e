/*
 * Publishes and browses one DNS-SD service type through the platform NsdManager, holding at most
 * one registration listener and one discovery listener at a time. register first tears down any
 * earlier registration through unregister, and restartDiscovery stops the previous browse before
 * it starts a new one, so each call replaces the old one rather than adding to it.
 * NsdRegistrationListener writes the name that the system accepted back into serviceName and does
 * its logging on scope.
 */
package app.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AndroidNsdHelper(mContext: Context) : NsdHelperBase() {
    internal val nsdManager: NsdManager = mContext.getSystemService(Context.NSD_SERVICE) as NsdManager
    private var registrationListener: NsdRegistrationListener? = null
    internal var discoveryListener: NsdDiscoveryListener? = null
    internal var serviceInfo: NsdServiceInfo? = null

    var serviceName: String = ""
    /**
     * SupervisorJob keeps one failed listener coroutine from cancelling the others, and the IO
     * dispatcher moves the listeners' logging off the NsdManager callback thread.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun restartDiscovery() {
        discoveryListener?.also {
            LOG.debug("remove DiscoveryListener $it")
            // Every Exception is caught, not just IllegalArgumentException, so a failed stop never
            // prevents the new browse from starting.
            try {
                nsdManager.stopServiceDiscovery(it)
            } catch (e: Exception) {
                LOG.error("stopServiceDiscovery error", e)
            }
            discoveryListener = null
        }
        // A fresh listener is built each time because NsdManager rejects a listener object that is
        // already in use.
        NsdDiscoveryListener(this).also {
            discoveryListener = it
            LOG.debug("add DiscoveryListener $it")
            nsdManager.discoverServices("_iplir._udp.", NsdManager.PROTOCOL_DNS_SD, it)
        }
    }

    override fun register(name: String, port: Int, id: String) {
        LOG.debug("Registering NSD service as $name, port=$port, id=$id ...")
        unregister()

        NsdRegistrationListener(this).also {
            registrationListener = it
            LOG.debug("add RegistrationListener $it")
            // Register service for NSD
            val serviceRecord = NsdServiceInfo().apply {
                serviceName = name
                serviceType = "_iplir._udp."
                this@apply.port = port
                setAttribute("V", "1")
                setAttribute("ID", id)
                // Seconds since the epoch, e.g. 1234567890123 ms becomes "1234567890".
                val time = (System.currentTimeMillis() / 1000).toString()
                setAttribute("Time", time)
                LOG.debug("Register NSD service _iplir._udp., id=$id, port=$port, time=$time")
            }
            nsdManager.registerService(serviceRecord, NsdManager.PROTOCOL_DNS_SD, it)
        }
    }

    override fun unregister() {
        registrationListener?.also {
            LOG.debug("remove RegistrationListener $it")
            try {
                nsdManager.unregisterService(it)
            } catch (e: IllegalArgumentException) {
                LOG.error("unregisterService error", e)
            }
            registrationListener = null
        }
    }

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(AndroidNsdHelper::class.java)
    }
}
