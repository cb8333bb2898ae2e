/*
 * Sets up health-check suppliers on HealthCheckType and keeps the shared ServerUrlSwitcher fields
 * in step with the NVS client params. loadNvsSettings reads the ClientParams table, or uses all
 * nulls when NVS is off, and passes the values to applyNvsSettings. applyNvsSettings writes each
 * changed value through its own setter class by way of updateIfChanged. Only when something
 * changed does it pick the private or open server, then start or dispose the NvsSyncManager event
 * subscription and enable, cancel or schedule sync work. That subscription calls loadNvsSettings
 * again and sends tasks to uploadOnTask.
 */
package app.core

import android.content.Context
import android.provider.Settings
import app.connection.ServiceState
import app.db.export.ExportDbHelper
import app.dispatch.ActionDispatcher
import app.monitor.RemoteTask
import app.monitor.HealthCheckType
import app.monitor.HealthState
import app.monitor.ServerUrlSwitcher
import app.nvs.sync.NvsSyncManager
import app.security.EnvironmentProtection
import app.settings2.AppPaths
import app.settings2.DeviceIdleMonitor
import app.settings2.FeatureFlags
import app.settings2.StatusStore
import app.timesync.TimeSyncManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import java.util.Locale
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SystemStatusMonitor(
    val context: Context,
    val workspace: AppPaths,
    val statusPrefs: StatusStore,
    val featuresPrefs: FeatureFlags,
    val iplirPrefs: AppSettings,
    val powerManagerHelper: DeviceIdleMonitor,
    val exportDatabaseHelper: ExportDbHelper
) {
    /**
     * Non-null only while NVS sync events are subscribed; created and cleared under
     * synchronized(this) in applyNvsSettings.
     */
    var subscription: CompositeDisposable? = null

    /**
     * The suppliers are stored on the enum constants, so they are shared by the whole process and
     * the last constructed monitor's lambdas are the ones in use.
     */
    init {
        // A missing setting reads as 0, meaning not in airplane mode; any nonzero value makes the
        // check unhealthy.
        HealthCheckType.AIRPLANE_MODE_STATUS.statusSupplier = {
            if (Settings.System.getInt(context.contentResolver, "airplane_mode_on", 0) != 0) HealthState.UNHEALTHY else HealthState.HEALTHY
        }
        // Zero or negative days left counts as unhealthy.
        HealthCheckType.LICENSE_STATUS.statusSupplier = {
            if (LicenseChecker.getLicenseDaysLeft(workspace) > 0) HealthState.HEALTHY else HealthState.UNHEALTHY
        }
        HealthCheckType.LOW_POWER_MODE_STATUS.statusSupplier = {
            if (powerManagerHelper.powerManager.isPowerSaveMode) HealthState.UNHEALTHY else HealthState.HEALTHY
        }
        HealthCheckType.SYNC_TIME_SERVER_STATUS.statusSupplier = SyncTimeServerCheck()
        // READY, meaning not running, is unhealthy; only RUNNING is healthy; any other state,
        // including null, is UNKNOWN.
        HealthCheckType.CALTALIO_VPN_STATUS.statusSupplier = {
            when (statusPrefs.getMainStatus()) {
                ServiceState.READY -> HealthState.UNHEALTHY
                ServiceState.RUNNING -> HealthState.HEALTHY
                else -> HealthState.UNKNOWN
            }
        }
        // Healthy only while the current server URL equals the private server URL, for example
        // after switchToPrivateServer.
        HealthCheckType.NVS_PROTECTED_CHANNEL_STATUS.statusSupplier = NvsProtectedChannelCheck()
        HealthCheckType.ENVIRONMENT_SAFETY_STATUS.statusSupplier = EnvironmentSafetyCheck()
    }


    private class OpenUrlSetter : (String) -> Unit {
        override fun invoke(s: String) {
            LOG.info("NVS: open url is set to: {}", s)
            ServerUrlSwitcher.openServerUrl = s
        }
    }


    private class AuthIdSetter : (String) -> Unit {
        override fun invoke(s: String) {
            ServerUrlSwitcher.lastUrl = s
        }
    }


    private class AuthSecretSetter : (String) -> Unit {
        override fun invoke(s: String) {
            ServerUrlSwitcher.pendingUrl = s
        }
    }


    private class DeviceIdSetter : (String) -> Unit {
        override fun invoke(s: String) {
            ServerUrlSwitcher.stagingUrl = s
        }
    }


    private class EnvironmentSafetyCheck : () -> HealthState {
        override fun invoke(): HealthState {
            val protectionOn: Boolean = EnvironmentProtection.isProtectionOn()
            val isSafe: HealthState = when (protectionOn) {
                true -> HealthState.HEALTHY
                false -> HealthState.UNHEALTHY
            }
            return isSafe
        }
    }


    private class NodeIdSetter : (String) -> Unit {
        override fun invoke(s: String) {
            // Stores the id lowercased; the caller already lowercases it with Locale.US, so the
            // stored value matches the next comparison in updateIfChanged.
            ServerUrlSwitcher.fallbackUrl = s.lowercase()
        }
    }


    private class NvsProtectedChannelCheck : () -> HealthState {
        override fun invoke(): HealthState {
            return if (ServerUrlSwitcher.currentServerUrl == ServerUrlSwitcher.privateServerUrl) HealthState.HEALTHY else HealthState.UNHEALTHY
        }
    }


    private class SyncTimeServerCheck : () -> HealthState {
        override fun invoke(): HealthState {
            // Any recorded lastError makes the time-server check unhealthy until the error is
            // cleared.
            return if (TimeSyncManager.getInstance().lastError == null) HealthState.HEALTHY else HealthState.UNHEALTHY
        }
    }


    private class CaltalioUrlSetter : (String) -> Unit {
        override fun invoke(s: String) {
            LOG.info("NVS: caltalio url is set to: {}", s)
            ServerUrlSwitcher.privateServerUrl = s
        }
    }

    /**
     * Compares the stored value with the new one, where null counts as "", and only on a
     * difference calls setter and returns true. Example: old "a", new null gives "" != "a", so
     * setter("") runs and true comes back. Old "" with new null gives false.
     */
    fun updateIfChanged(oldValue: String?, newValue: String?, logPrefix: String, setter: (String) -> Unit): Boolean {
        val safeNew: String = if (newValue != null) newValue else ""
        var changed: Boolean
        if (oldValue != safeNew) {
            changed = true
        } else {
            changed = false
        }

        if (changed) {
            // A blank prefix turns off the log line, which is how applyNvsSettings keeps the auth
            // secret out of the log.
            val loggable = !logPrefix.isBlank()
            if (loggable) {
                // Logs the raw newValue, so a null shows as "null" even though "" is stored.
                LOG.info("$logPrefix changed $oldValue \u2192 $newValue")
            }

            setter(safeNew)
        }

        return changed
    }

    /**
     * The VPN has started: the export database now holds the current client params, so the NVS
     * settings are read again.
     */
    fun onVpnStarted() {
        loadNvsSettings()
    }

    fun loadNvsSettings() {
        if (featuresPrefs.isNvsEnabled) {
            LOG.info("NVS is enabled")
            // Keys and values are nullable because the cursor may return null columns; a duplicate
            // key keeps the last row read.
            val params: MutableMap<String?, String?> = mutableMapOf<String?, String?>()
            // Locks on the helper so this read is serialised with any other code that synchronizes
            // on the same object.
            synchronized(exportDatabaseHelper) {
                try {
                    exportDatabaseHelper.getReadableDatabase().query(
                        "ClientParams",
                        arrayOf<String?>("ParamKey", "ParamValue"),
                        null, null, null, null, null, null
                    ).use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                val key = cursor.getString(0)
                                val value = cursor.getString(1)
                                params[key] = value
                                // The secret's value is replaced by "***" in the debug log.
                                ExportDbHelper.logger.debug("ClientParams: {}={}", key, if (key == "nvs.info/authentication.secret") "***" else value)
                            } while (cursor.moveToNext())
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // A failure leaves params with whatever rows were read, possibly none, and the
                    // missing keys go on as nulls.
                    ExportDbHelper.logger.error("Failed to get client params: ", e)
                }
            }
            val authId = params["nvs.info/authentication.id"]
            val authSecret = params["nvs.info/authentication.secret"]
            val nodeId = params["node.deviceId"]
            val openUrls = params["nvs.info/connection.openUrls"]
            val caltalioUrls = params["nvs.info/connection.caltalioUrls"]

            // The device id comes from iplirPrefs.nodeId rather than the table's node.deviceId,
            // which goes to the nodeId argument instead.
            applyNvsSettings(
                iplirPrefs.nodeId?.lowercase(Locale.US),
                openUrls,
                caltalioUrls,
                authId,
                authSecret,
                nodeId
            )
        } else {
            LOG.info("NVS is disabled")
            // All nulls clear every field to "", and hasValidUrls becomes false, so sync is
            // switched off.
            applyNvsSettings(null, null, null, null, null, null)
        }
    }

    fun applyNvsSettings(
        deviceId: String?,
        openUrls: String?,
        caltalioUrls: String?,
        authId: String?,
        authSecret: String?,
        nodeId: String?
    ) {
        var settingsChanged = false
        // The non-short-circuit `or` makes all six updates run; with `||` the later fields would
        // stop being updated once one had changed.
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.fallbackUrl,
            deviceId,
            "nodeId",
            NodeIdSetter()
        )
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.openServerUrl,
            openUrls,
            "openUrls",
            OpenUrlSetter()
        )
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.privateServerUrl,
            caltalioUrls,
            "caltalioUrls",
            CaltalioUrlSetter()
        )
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.lastUrl,
            authId,
            "authId",
            AuthIdSetter()
        )
        // The empty prefix suppresses logging of the secret.
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.pendingUrl,
            authSecret,
            "",
            AuthSecretSetter()
        )
        settingsChanged = settingsChanged or updateIfChanged(
            ServerUrlSwitcher.stagingUrl,
            nodeId,
            "deviceId",
            DeviceIdSetter()
        )
        // Returning here when nothing changed also ends the reload started by each sync event, so
        // event-driven reloads do not cascade.
        if (!settingsChanged) {
            LOG.debug("NVS settings has not been changed")
            return
        }

        LOG.debug("Applying new NVS settings...")
        val serviceState: ServiceState? = statusPrefs.getMainStatus()
        // The private server is used only while the service is RUNNING and caltalioUrls is
        // non-blank. Every other case selects the open server.
        if (serviceState == ServiceState.RUNNING && caltalioUrls != null && !caltalioUrls.isBlank()) {
            ServerUrlSwitcher.switchToPrivateServer()
        } else {
            ServerUrlSwitcher.switchToOpenServer()
        }


        // Needs a device id plus at least one non-blank URL list. Example: deviceId "ab", openUrls
        // "", caltalioUrls "x" gives true; deviceId null gives false whatever the URLs.
        val hasValidUrls: Boolean = (
                (deviceId != null)
                        && (((openUrls != null) && !openUrls.isBlank())
                        || ((caltalioUrls != null) && !caltalioUrls.isBlank()))
                )

        // Guards subscription so concurrent calls from the io scheduler and callers create or
        // dispose it only once.
        synchronized(this) {
            if (hasValidUrls) {
                // An existing subscription is kept, so repeated valid settings do not add
                // duplicate observers.
                if (subscription == null) {
                    val newSub = CompositeDisposable()

                    val source = NvsSyncManager.events.observeOn(Schedulers.io())
                    // Every sync event reloads the settings from the database; completion does
                    // nothing.
                    val observer = source.subscribe(
                        { loadNvsSettings() },
                        { error -> LOG.error("NVS sync events failed", error) },
                        { }
                    )
                    newSub.add(observer)
                    // A task in the sync answer ("logs", "iplogs") asks for the logs: a report is
                    // made and uploaded under the task's name.
                    newSub.add(NvsSyncManager.events.observeOn(Schedulers.io()).subscribe({ uploadOnTask(it) }, ActionDispatcher.SYNC_COMMAND_RX_ERROR))
                    subscription = newSub
                }
            } else {
                // Disposing stops both the reload and the upload observers.
                if (subscription != null) {
                    subscription?.dispose()
                    subscription = null
                }
            }
        }
        NvsSyncManager.logger.debug("Set enabled = {}", hasValidUrls)
        if (!hasValidUrls) {
            // Pending sync work is cancelled before syncEnabled is set to false.
            NvsSyncManager.cancelAllWork()
        }

        NvsSyncManager.syncEnabled = hasValidUrls
        // Work is scheduled only when the settings are valid and NvsSyncManager.enabled is also
        // true.
        if (hasValidUrls && NvsSyncManager.enabled) {
            NvsSyncManager.scheduleSyncWork()
        }
    }

    /** Uploads a report of the logs under the task's name when the task is an upload type. */
    fun uploadOnTask(task: RemoteTask) {
        if (task.task != "logs" && task.task != "iplogs") return
        // If dumpLogs returns null, nothing is enqueued and the task is dropped.
        val zip = CaltaLioClientApp.instance.logManager.dumpLogs(task.task) ?: return
        NvsSyncManager.enqueueUpload(task.task, zip)
    }

    companion object {
        @JvmField val LOG: Logger = LoggerFactory.getLogger(SystemStatusMonitor::class.java)
    }
}
