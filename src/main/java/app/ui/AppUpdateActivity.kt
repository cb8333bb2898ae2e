/*
 * Base app-lock activity that drives a flexible Google Play in-app update. onCreate injects its
 * collaborators and builds the AppUpdateManager. When in-app updates are enabled, the key-setup
 * screen registers itself as the install-state listener, and each resume queries update info into
 * MultiHandler. Once an install reports the downloaded status, a persistent snackbar lets the user
 * apply the update. A private Bundle, saved under "_state", backs the stateProperty delegates
 * across recreation.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import app.callbacks.CallbackDispatcher
import app.dispatch2.MultiHandler
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import fcm.transport.RxCallbackDispatcher
import app.settings2.AppPaths
import app.settings2.FeatureFlags
import app.settings2.StatusStore
import app.startup.StartupCheck
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.InstallState
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity

abstract class AppUpdateActivity : BaseAppLockActivity(), InstallStateUpdatedListener {

    /**
     * These are set by field injection in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appLockController: AppLockController
    lateinit var workspace: AppPaths
    lateinit var statusPrefs: StatusStore
    lateinit var featuresPrefs: FeatureFlags
    lateinit var appUpdateManager: AppUpdateManager

    /**
     * Runs StartupCheck.check() on each construction, before any lifecycle callback.
     */
    init {
        StartupCheck.check()
    }

    /**
     * Holds the values of stateProperty delegates; it is restored in onCreate and written back in
     * onSaveInstanceState under "_state".
     */
    private val savedState = Bundle()

    /**
     * Does nothing when the feature flag is off or the subclass supplies no root view; otherwise
     * the snackbar stays until it is acted on or dismissed.
     */
    fun notifyUserAboutUpdate() {
        if (!featuresPrefs.isInAppUpdatesEnabled) {
            LOG.trace("notifyUserAboutUpdate: In-app updates disabled")
            return
        }
        val rootView = getRootView()
        if (rootView == null) {
            // can't show notification
            return
        }
        LOG.info("Notify user about update")
        val snackbar = Snackbar.make(rootView, rootView.resources.getText(R.string.app_update_ready_snackbar_text), Snackbar.LENGTH_INDEFINITE)
        // Taps that arrive after the activity has begun finishing are ignored with a warning
        // instead of calling completeUpdate.
        snackbar.setAction(R.string.app_update_ready_snackbar_action) { view: View? ->
            if (this@AppUpdateActivity.isFinishing) {
                LOG.warn("Activity is finished")
                return@setAction
            }
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    /**
     * Subclasses override this to anchor the snackbar; the default null suppresses the update
     * notice.
     */
    open fun getRootView(): View? {
        return null
    }

    /**
     * A SendIntentException is only logged, so the caller gets no failure signal.
     */
    fun startUpdateFlow(options: AppUpdateInfo, requestCode: Int) {
        try {
            appUpdateManager.startUpdateFlowForResult(options, AppUpdateType.FLEXIBLE, this, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            LOG.error("Cannot send intent", e)
        }
    }

    final override fun onStateUpdate(installState: InstallState) {
        val state: InstallState = installState as InstallState
        // 11: update downloaded
        if (state.installStatus() == 11) {
            notifyUserAboutUpdate()
        }
    }

    /**
     * Every result still goes to super; an error is logged only when request code 8038 returns
     * anything but RESULT_OK.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8038
                && resultCode != Activity.RESULT_OK) {
            LOG.error("Update flow failed! Result code: $resultCode")
        }
    }

    /**
     * The saved "_state" bundle is copied in before super.onCreate, so state delegates see
     * restored values from the start.
     */
    override fun onCreate(bundle: Bundle?) {
        if (bundle != null) {
            savedState.putAll(bundle.getBundle("_state"))
        }
        super.onCreate(bundle)
        // perform field injection
        val injector = AppInjectorHolder.getInjector() as AppMembersInjector
        appLockController = injector.appComponent.getAppLockController()
        workspace = injector.appComponent.getAppPaths()
        statusPrefs = injector.appComponent.getStatusStore()
        featuresPrefs = injector.appComponent.getFeatureFlags()
        appUpdateManager = AppUpdateManagerFactory.create(this)
        if (!featuresPrefs.isInAppUpdatesEnabled) {
            LOG.trace("onCreate: In-app updates disabled")
            return
        }
        // Only the key-setup screen registers as the install-state listener and queries update
        // info at creation; other screens first query on resume.
        if (isKeysetupScreen) {
            val appUpdateInfo = appUpdateManager.appUpdateInfo
            appUpdateManager.registerListener(this)
            appUpdateInfo.addOnSuccessListener(MultiHandler(this, 12))
            appUpdateInfo.addOnFailureListener(RxCallbackDispatcher.ERROR_CONSUMER_27)
        }
    }

    /** Asks Play again whether an update is available (as on resume). */
    fun checkForUpdate() {
        // Unlike onResume, this skips the isInAppUpdatesEnabled check.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(MultiHandler(this, 12))
    }

    open val isKeysetupScreen: Boolean
        get() = this is KeysetupActivity

    /**
     * Unregisters unconditionally, even when onCreate returned early and never registered, then
     * passes the activity and its simple class name to app.component.watch.
     */
    override fun onDestroy() {
        super.onDestroy()
        appUpdateManager.unregisterListener(this)
        val app = this.applicationContext as CaltaLioClientApp
        app.component.watch(this, javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        val logger = LoggerFactory.getLogger(Utils.getClassName(this))
        logger.trace(Utils.getClassNameAndHashCode(this) + "->Pause")
    }

    override fun onResume() {
        super.onResume()
        val logger = LoggerFactory.getLogger(Utils.getClassName(this))
        logger.trace(Utils.getClassNameAndHashCode(this) + "->Resume")

        if (!featuresPrefs.isInAppUpdatesEnabled) {
            LOG.trace("onResume: In-app updates disabled")
            return
        }
        val appUpdateInfo = appUpdateManager.appUpdateInfo
        appUpdateInfo.addOnSuccessListener(MultiHandler(this, 12))
    }

    /**
     * The bundle is written before super, so it carries every value set through stateProperty.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("_state", savedState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A delegate keyed by property name, for example var step by stateProperty(0) reads 0 until
     * step = 2 stores putInt("step", 2).
     */
    fun <T> stateProperty(defaultValue: T): BundleProperty.DefaultProperty<T> {
        return BundleProperty.DefaultProperty(savedState, defaultValue)
    }

    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger(AppUpdateActivity::class.java)
    }
}
