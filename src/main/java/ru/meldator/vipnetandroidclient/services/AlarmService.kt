/*
 * Handles alarm intents by their action string on the IntentService worker thread, which takes
 * queued intents one at a time. onCreate fills the four injected fields before any intent arrives.
 * onHandleIntent then does one of four things: checks for updates, runs a LogCleaner, logs the
 * status and traffic counters taken from the store, idle monitor and native core, or checks the
 * licence and shows or hides its notification.
 */
package ru.meldator.vipnetandroidclient.services

import android.app.IntentService
import android.content.Intent
import app.core.LicenseChecker
import app.logs.LogCleaner
import app.notification.NotificationType
import app.settings2.DeviceIdleMonitor
import app.settings2.StatusStore
import app.update.InAppUpdater
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import javax.inject.Inject

/**
 * Receives the alarms scheduled through app.core.AlarmTask (CHECK_APP_UPDATES, CLEANUP_LOGS,
 * LOG_STATUS, CHECK_LICENSE) and runs, on its worker thread, the code that exists for each.
 */
@Suppress("DEPRECATION")
class AlarmService : IntentService("AlarmService") {

    @Inject
    lateinit var statusPrefs: StatusStore

    @Inject
    lateinit var powerManagerHelper: DeviceIdleMonitor

    @Inject
    lateinit var core: NativeCore

    @Inject
    internal lateinit var updateManager: InAppUpdater

    override fun onCreate() {
        super.onCreate()
        // Injection has to happen here, before onHandleIntent reads the lateinit fields; reading
        // one that was never injected throws UninitializedPropertyAccessException.
        CaltaLioClientApp.getDi().injectAlarmService(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent, or one without an action, ends the call quietly before anything is
        // logged.
        val action = intent?.action ?: return
        // getIntExtra yields 0 when the alarm carries no alarmId.
        log.trace("Alarm #{} [{}]", intent.getIntExtra("alarmId", 0), action)
        when (action) {
            "vipnetandroidclient.intent.action.CHECK_APP_UPDATES" -> updateManager.checkUpdates()
            "vipnetandroidclient.intent.action.CLEANUP_LOGS" -> LogCleaner().run()
            "vipnetandroidclient.intent.action.LOG_STATUS" ->
                log.info("Status: {}, idle: {}, traffic in/out: {}/{}",
                    statusPrefs.getMainStatus(), powerManagerHelper.isDeviceIdle(),
                    core.getInTrafficCounter(), core.getOutTrafficCounter())
            "vipnetandroidclient.intent.action.CHECK_LICENSE" -> {
                // For example, 12 days left hides the notification, -1 shows the expired message,
                // and -2 or any other negative value leaves the notification as it was.
                val daysLeft = LicenseChecker.getLicenseDaysLeft(CaltaLioClientApp.getDi().getAppPaths())
                log.debug("License check (mode {}): {} days left", intent.getIntExtra("mode", 0), daysLeft)
                // -1: the licence has expired; -2: it could not be read, which changes nothing.
                if (daysLeft == -1) {
                    NotificationType.LICENSE.show(this, getString(R.string.check_dst_licence_expired_error))
                } else if (daysLeft >= 0) {
                    NotificationType.LICENSE.hide(this)
                }
            }
            else -> log.warn("Unknown alarm: {}", action)
        }
    }

    companion object {
        private val log = LoggerFactory.getLogger(AlarmService::class.java)
    }
}
