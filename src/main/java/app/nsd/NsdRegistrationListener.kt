/*
 * Receives NsdManager registration callbacks for an AndroidNsdHelper, stores the accepted service
 * name, and pushes each log write onto the helper's IO scope.
 */
package app.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.launch

class NsdRegistrationListener(private val helper: AndroidNsdHelper) : NsdManager.RegistrationListener {
    override fun onServiceRegistered(info: NsdServiceInfo) {
        // Set synchronously because the system may rename the service on a name conflict; the log
        // below reads the field later and may see a newer value.
        helper.serviceName = info.serviceName
        helper.scope.launch { AndroidNsdHelper.LOG.debug("${this@NsdRegistrationListener} Service registered: ${helper.serviceName}") }
    }

    override fun onRegistrationFailed(info: NsdServiceInfo, errorCode: Int) {
        helper.scope.launch { AndroidNsdHelper.LOG.error("${this@NsdRegistrationListener} Service registration failed: $errorCode") }
    }

    override fun onServiceUnregistered(info: NsdServiceInfo) {
        helper.scope.launch { AndroidNsdHelper.LOG.debug("${this@NsdRegistrationListener} Service unregistered: ${info.serviceName}") }
    }

    override fun onUnregistrationFailed(info: NsdServiceInfo, errorCode: Int) {
        helper.scope.launch { AndroidNsdHelper.LOG.error("${this@NsdRegistrationListener} Service un-registration failed: $errorCode") }
    }
}
