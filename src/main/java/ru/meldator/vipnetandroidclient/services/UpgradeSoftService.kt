package ru.meldator.vipnetandroidclient.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.notification.NotificationType
import app.service.listeners.ApkFileFilter
import app.service.listeners.UpgradeFileObserver
import app.di2.AppComponentImpl
import app.settings2.AppPaths
import app.status2.ClientStatusService
import app.update.UpdatePackage
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ru.meldator.vipnetandroidclient.ui.upgrade.UpgradeActivityDialog
import java.io.File
import javax.inject.Inject

/**
 * Watches the upgrade folder for update packages (an APK with its ".version" file, see
 * UpgradeFileObserver) and tells the user about the ready ones with the soft-upgrade notification;
 * its tap (SHOW_UPGRADES_ACTION) opens the upgrade dialog with them.
 */
class UpgradeSoftService : Service() {

    @Inject
    lateinit var settings: AppPaths

    @Inject
    lateinit var vpnStatsViewModel: ClientStatusService

    private var fileObserver: UpgradeFileObserver? = null

    /** The folder update packages are put in. */
    val upgradeDir: File
        get() = getExternalFilesDir(null) ?: File(settings.filesDir)

    override fun onCreate() {
        super.onCreate()
        (CaltaLioClientApp.getDi() as AppComponentImpl).injectUpgradeSoftService(this)
        val dir = upgradeDir
        fileObserver = UpgradeFileObserver(this, dir, dir.absolutePath).also { it.startWatching() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.debug("onStartCommand: {}", intent?.action)
        when (intent?.action) {
            CHECK_NEW_UPGRADES_ACTION -> checkUpgrades()
            SHOW_UPGRADES_ACTION -> checkUpgrades().takeIf { it.isNotEmpty() }?.let {
                startActivity(Intent(this, UpgradeActivityDialog::class.java)
                    .putExtra(UpgradeActivityDialog.EXTRA_PACKAGES, ArrayList(it))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        return START_NOT_STICKY
    }

    /** Shows the soft-upgrade notification for the ready packages, or hides it when there are none; returns them. */
    fun checkUpgrades(): List<UpdatePackage> {
        val apks = upgradeDir.listFiles(ApkFileFilter.INSTANCE) ?: emptyArray()
        val packages = apks.map { UpdatePackage(this, it, File(settings.filesDir)) }
            .filter { it.upgradeReady }
        logger.debug("Ready upgrades: {}", packages.size)
        if (packages.isEmpty()) {
            NotificationType.SOFT_UPGRADE.hide(this)
        } else {
            NotificationType.SOFT_UPGRADE.show(this, UpdatePackage.PackageGroup(packages, false))
        }
        return packages
    }

    override fun onDestroy() {
        fileObserver?.stopWatching()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(UpgradeSoftService::class.java)

        const val CHECK_NEW_UPGRADES_ACTION = "UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION"
        const val SHOW_UPGRADES_ACTION = "UpgradeSoftService.SHOW_UPGRADES_ACTION"

        /** Intent that starts this service with the given action. */
        @JvmStatic
        fun startServiceAction(context: Context, action: String): Intent =
            Intent(context, UpgradeSoftService::class.java).setAction(action)

        /** Starts this service with the given action. */
        @JvmStatic
        fun startAction(context: Context, action: String) {
            context.startService(startServiceAction(context, action))
        }
    }
}
