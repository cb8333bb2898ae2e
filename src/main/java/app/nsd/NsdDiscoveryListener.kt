/*
 * Handles NsdManager discovery callbacks for the owning AndroidNsdHelper, doing most of the work
 * inside owner.scope. A found service of type _iplir._udp. whose name differs from
 * owner.serviceName goes to nsdManager.resolveService with a new NsdResolveListener, which carries
 * the flow on. A lost service clears owner.serviceInfo if the names match and is unregistered from
 * owner.core by name. A failed start or stop asks nsdManager to stop discovery with this listener.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.nsd.AndroidNsdHelper.Companion.LOG
import kotlinx.coroutines.launch

class NsdDiscoveryListener(private val owner: AndroidNsdHelper) : NsdManager.DiscoveryListener {
    override fun onDiscoveryStarted(regType: String) {
        owner.scope.launch {
            // Inside launch, this is the coroutine, so the listener is named with
            // this@NsdDiscoveryListener.
            LOG.debug("${this@NsdDiscoveryListener} Service discovery started: $regType ")
        }
    }

    override fun onDiscoveryStopped(serviceType: String) {
        LOG.info("$this Discovery stopped: $serviceType")
    }

    override fun onServiceFound(service: NsdServiceInfo) {
        owner.scope.launch {
            LOG.debug("${this@NsdDiscoveryListener} Service discovery success: $service")

            when {
                // The type is compared with its trailing dot, and any other type is only logged.
                service.serviceType != "_iplir._udp." -> LOG.debug("Unknown Service Type: ${service.serviceType}")
                // The owner's own advertised name is never resolved.
                service.serviceName == owner.serviceName ->
                    LOG.debug("Same machine: ${owner.serviceName}")
                else -> with(owner) {
                    LOG.debug("Found service ${service.serviceName}")
                    // Each resolve gets a fresh listener, because NsdManager rejects a listener
                    // that is already in use.
                    val resolveListener = NsdResolveListener(owner = this)
                    LOG.debug("add DiscoveryListener $discoveryListener")
                    nsdManager.resolveService(service, resolveListener)
                }
            }
        }
    }

    override fun onServiceLost(service: NsdServiceInfo) {
        if (owner.serviceInfo?.serviceName == service.serviceName) {
            // This is cleared at once, before the coroutine runs.
            owner.serviceInfo = null
        }
        owner.scope.launch {
            LOG.debug("${this@NsdDiscoveryListener} service lost $service")
            owner.core.unregisterMulticastNode(service.serviceName)
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        LOG.error("$this Discovery failed: Error code: $errorCode")
        try {
            owner.nsdManager.stopServiceDiscovery(this)
        } catch (e: IllegalArgumentException) {
            LOG.debug("$this Listener already unregistered: ${e.message}")
        }
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        LOG.error("$this Discovery failed: Error code: $errorCode")
        try {
            owner.nsdManager.stopServiceDiscovery(this)
        } catch (e: IllegalArgumentException) {
            LOG.debug("$this Listener already unregistered: ${e.message}")
        }
    }
}
