/*
 * Handles the result of a resolve that NsdDiscoveryListener started. A resolved service is used
 * only when its TXT attribute V is "1". Its ID attribute, host and port are registered in
 * owner.core only while statusPrefs.isNoDstState holds. It then becomes owner.serviceInfo, unless
 * it carries the owner's own name.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import app.nsd.AndroidNsdHelper.Companion.LOG
import kotlinx.coroutines.launch
import java.nio.charset.StandardCharsets

class NsdResolveListener(private val owner: AndroidNsdHelper) : NsdManager.ResolveListener {
    override fun onResolveFailed(service: NsdServiceInfo, errorCode: Int) {
        owner.scope.launch {
            LOG.error("${this@NsdResolveListener} Resolve failed $errorCode")
        }
    }

    override fun onServiceResolved(service: NsdServiceInfo) {
        owner.scope.launch {
            LOG.debug("${this@NsdResolveListener} Resolve Succeeded. $service")
            LOG.debug("Service {}", service.serviceName)
            LOG.debug("  port: {}", service.port)

            val attrs = service.attributes
            for ((key, value) in attrs) {
                LOG.debug("  {} = {}", key, String(value!!, StandardCharsets.UTF_8))
            }

            val vBytes = service.attributes["V"]
            // A missing V gives "", so it fails the check. For example, V = "2" returns here with
            // nothing registered and serviceInfo unchanged.
            val ver = vBytes?.let { String(it, StandardCharsets.US_ASCII) } ?: ""
            if ("1" != ver) {
                LOG.debug("Unknown protocol version $ver")
                return@launch
            }

            // получили ид ноды
            val nodeIdBytes = service.attributes["ID"]
            // Without an ID nothing is registered, but the service can still become serviceInfo.
            if (nodeIdBytes != null) {
                if (owner.statusPrefs.isNoDstState) {
                    owner.core.registerMulticastNode(
                        String(nodeIdBytes, StandardCharsets.US_ASCII),
                        service.host.hostAddress,
                        service.port
                    )
                } else {
                    LOG.warn("Skip multicast update due to status: ${owner.statusPrefs.mainStatus}")
                }
            }

            // This check comes after registration, so a service with the owner's own name still
            // reaches owner.core.
            if (service.serviceName == owner.serviceName) {
                LOG.debug("Same IP.")
                return@launch
            }

            owner.serviceInfo = service
        }
    }
}
