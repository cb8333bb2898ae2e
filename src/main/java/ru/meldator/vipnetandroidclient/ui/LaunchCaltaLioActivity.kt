/*
 * Asks for the system VPN permission each time the screen resumes. onCreate injects statusPrefs
 * before super.onCreate. onResume shows a notification and then branches on VpnService.prepare. An
 * exception reports the rejection and sets the stored status to UNKNOWN. A null intent means the
 * permission is already held and is posted to analytics. Any other result launches the system
 * consent screen, and that screen's outcome goes to a new CallbackDispatcher built with this
 * activity and the value 12. onDestroy releases this activity from the application component.
 */
package ru.meldator.vipnetandroidclient.ui

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.audit.AnalyticsEvent
import app.audit.ErrorReporter
import app.dispatch.CallbackDispatcher
import javax.inject.Inject
import app.notification.NotificationType
import org.slf4j.LoggerFactory
import app.settings2.StatusStore
import app.key.Analytics
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ru.meldator.vipnetandroidclient.services.CaltaLioService
import app.connection.ServiceState

/**
 * Requests the VPN permission. If CaltaLio already has it, the activity finishes immediately.
 */
class LaunchCaltaLioActivity : AppCompatActivity() {

    @Inject
    lateinit var statusPrefs: StatusStore

    @JvmField var permissionPending = false

    /**
     * Registered in a property initializer so the launcher exists before the activity is started,
     * which the Activity Result API requires. Each delivered result creates its own
     * CallbackDispatcher.
     */
    private val vpnPermissionLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                CallbackDispatcher(this, 12).onActivityResult(it)
            }

    override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate, so statusPrefs is already set when any later
        // callback reads it.
        CaltaLioClientApp.di.inject(this)

        super.onCreate(bundle)
    }

    override fun onDestroy() {
        super.onDestroy()

        (applicationContext as CaltaLioClientApp).component.release(this, "LaunchCaltaLioActivity")
    }

    override fun onResume() {
        super.onResume()

        LOG.trace("Resume")

        NotificationType.PERMISSION_REQUEST_TO_LAUNCH_VPN.show(this, null)

        val intent = try {
            // Returns null when this app may already set up a VPN; otherwise it returns the
            // consent intent that must be shown.
            VpnService.prepare(this)
        } catch (e: IllegalStateException) {
            LOG.error("VPN.prepare exception", e)

            ErrorReporter.report(
                    getString(R.string.vpn_error_permission_request_rejected),
                    "vpn:permissions:rejected"
            )
            statusPrefs.setStatus(ServiceState.UNKNOWN)

            // Returns the Unit from finish(), so the rest of onResume is skipped after the failure
            // has been reported and the status reset.
            return finish()
        }

        if (intent == null) {
            LOG.trace("Permission already granted")

            Analytics.getDefault().post(AnalyticsEvent.create("launchCaltalioActivity/alreadyGranted", CaltaLioService.ACTION_TYPE_START))
            finish()
            return
        }

        LOG.trace("Launch system activity for access VPN")
        // The consent screen's answer is handled in vpnPermissionLauncher's callback, not in this
        // method.
        vpnPermissionLauncher.launch(intent)
    }

    companion object {
        @JvmField val LOG = LoggerFactory.getLogger(LaunchCaltaLioActivity::class.java)
    }
}
