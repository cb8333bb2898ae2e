/*
 * Asks Google Play whether a newer version exists and posts the APP_UPDATE notification when one
 * is available or has finished downloading. Building an instance creates the update manager and
 * registers the instance as its install-state listener. checkUpdates starts the availability
 * query, while onStateUpdate sets downloaded, which only changes the logged wording. Both paths
 * return early while the in-app update flag is off.
 */
package app.update

import android.content.Context
import app.settings2.FeatureFlags
import app.notification.NotificationType
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import org.slf4j.LoggerFactory

/** Checks for application update and suggests to install via Play Store, in-app. */
internal class InAppUpdater (
	private val context: Context,
	private val featuresPrefs: FeatureFlags,
) : InstallStateUpdatedListener {
	companion object {
		@JvmField val logger = LoggerFactory.getLogger(InAppUpdater::class.java)
	}

	/**
	 * Although lazy, it is read in init, so the manager is created together with the instance.
	 */
	private val appUpdateManager: Lazy<AppUpdateManager> = lazy { AppUpdateManagerFactory.create(context) }

	/** Becomes `true` once the update has been downloaded. */
	@JvmField var downloaded = false

	init {
		appUpdateManager.value.registerListener(this) // registered once, never unregistered
	}

	fun checkUpdates() {
		if (!featuresPrefs.isInAppUpdatesEnabled) {
			logger.trace("checkUpdates: In-app updates disabled")
			return
		}

		// apply returns the same task, so the success and failure listeners attach to one request;
		// the notification is shown only for UPDATE_AVAILABLE, not for other availability states.
		appUpdateManager.value.appUpdateInfo
			.apply {
				addOnSuccessListener { info ->
					if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
						notifyUserAboutUpdate()
					}
				}
			}
			.addOnFailureListener { e -> logger.warn("checkUpdates: failed to get update info", e) }
	}

	fun notifyUserAboutUpdate() {
		logger.info("Notify user about app update {}",
			if (downloaded) "downloaded" else "available")
		NotificationType.APP_UPDATE.show<Any?>(context, null)
	}

	override fun onStateUpdate(state: InstallState) {
		logger.info("onStateUpdate installStatus = {}", state.installStatus())

		// The flag is checked on every callback because the listener stays registered after in-app
		// updates are turned off.
		if (!featuresPrefs.isInAppUpdatesEnabled) {
			logger.trace("onStateUpdate: In-app updates disabled")
			return
		}

		if (state.installStatus() == InstallStatus.DOWNLOADED) {
			downloaded = true
			notifyUserAboutUpdate()
		}
	}
}
