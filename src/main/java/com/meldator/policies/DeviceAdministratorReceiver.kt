/*
 * Receives the device-admin enable and disable callbacks from the system, logs each one, and
 * forwards it to the shared PoliciesManager as an ADMIN_ENABLED or ADMIN_DISABLED event. @Keep
 * stops code shrinking from removing or renaming the class, which the system creates by name.
 */
package com.meldator.policies

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.apk.PoliciesManager
import app.apk.PolicyState
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Keep
class DeviceAdministratorReceiver : DeviceAdminReceiver() {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(DeviceAdministratorReceiver::class.java)
    }

    override fun onDisabled(context: Context, intent: Intent) {
        LOG.debug("Device admin disabled")
        PoliciesManager.getInstance(context).emitEvent(event = PolicyState.ADMIN_DISABLED)
    }

    override fun onEnabled(context: Context, intent: Intent) {
        LOG.debug("Device admin enabled")

        PoliciesManager.getInstance(context).emitEvent(event = PolicyState.ADMIN_ENABLED)
    }

}
