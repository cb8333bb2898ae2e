/*
 * Drives the main VPN status screen: it redraws the status views from stored status and task
 * state, and runs the turn-on flow with its password prompts. Password and start-VPN requests go
 * through activity-result launchers registered at construction, and their results come back
 * through dispatcher callbacks bound to this fragment. Listening follows the lifecycle: EventBus
 * subscribers and Rx observers of status and connection-check changes are attached in onResume and
 * released in onPause, and a power-save receiver lives from onStart to onStop. When no DST is
 * installed, both resume and view refresh hand off to the key setup screen and finish the
 * activity.
 */
package app.statusui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.audit.ErrorReporter
import app.audit.ResumeEvent
import app.audit.StartVpnEvent
import app.audit.WrongPasswordEvent
import app.callbacks.CallbackDispatcher
import app.settings2.StatusStamp
import app.connection.ServiceState
import app.connection.TaskState
import app.core.AuthorizationPolicy
import app.di.AppStartup
import app.di.CaltaLioCoreApi as IncorrectPasswordException
import app.dispatch2.ActionDispatcher
import app.dispatch2.DispatchCallback
import app.dispatch2.CallbackDispatcher as ErrorDispatcher
import app.dispatch2.MultiHandler
import app.dispatch2.SwitchHandlerTwo
import app.dispatch3.SwitchCallback
import app.events.EventType
import app.monitor2.StatusChangedEvent
import app.format.StateFormatter as StateDescriber
import de.greenrobot.event.EventBus
import de.greenrobot.event.EventBusException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import app.power.PowerSaveReceiver
import app.snackbar.NotificationLevel
import app.task2.ConnectionCheckTask
import app.task2.IplircfgTask
import app.ui.MultiActionClickListener
import app.ui.ScreenClickRouter
import app.ui.UiHelper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.meldator.caltalio.journal.Journal
import ru.meldator.caltalio.journal.JournalEventType
import ru.meldator.caltalio.nvs.MonitoringJournal
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.Utils
import ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity
import ru.meldator.vipnetandroidclient.ui.main.CallBackActivity
import ru.meldator.vipnetandroidclient.ui.password.PasswordActivity

class MainStatusFragment2 : MainStatusFragment() {
    /**
     * Observer of status-change events, held only between onResume and onPause so it can be
     * disposed.
     */
    var statusSubscription2: LambdaObserver<*>? = null
    /**
     * Observer of the connection-check subject, held over the same span as statusSubscription2.
     */
    var connectionSubscription: LambdaObserver<*>? = null
    /**
     * Set once a redirect to key setup has started, so later refreshes do not open it again.
     */
    var keysetupRedirected = false
    val wrongPasswordSubscriber = WrongPasswordSubscriber()
    val startVpnSubscriber = StartVpnSubscriber()
    /**
     * Set from an incoming StartVpnEvent; while true, turnOnVpn skips the start-time password
     * prompt, and the flag is cleared before the launch.
     */
    var autoStart = false
    val powerSaveReceiver = PowerSaveReceiver()

    /**
     * Launchers are registered as fields because registerForActivityResult must be called before
     * the fragment is created; results come back to a dispatcher holding this fragment.
     */
    val startVpnLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        StartActivityForResult(),
        ActionDispatcher(this, 29) as ActivityResultCallback<ActivityResult>)

    val passwordLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        StartActivityForResult(),
        CallbackDispatcher(this, 24))

    val passwordForStartLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        StartActivityForResult(),
        MultiHandler(this, 21) as ActivityResultCallback<ActivityResult>)

    /**
     * The prompt's result goes to passwordLauncher's callback, unlike requestPasswordForStart;
     * both show the same title text.
     */
    fun requestNewPassword(error: String?) {
        LOG.trace("Request new password, err=$error")
        val intent = PasswordActivity.createIntent(requireActivity(), error, R.string.password_start_vpn)
        passwordLauncher.launch(intent)
    }

    fun requestPasswordForStart(error: String?) {
        LOG.trace("Request password for start, err=$error")
        val intent = PasswordActivity.createIntent(requireActivity(), error, R.string.password_start_vpn)
        passwordForStartLauncher.launch(intent)
    }
    /**
     * Registered on the EventBus only while the fragment is resumed.
     */
    inner class WrongPasswordSubscriber {
        /**
         * The onEventAsync name makes EventBus deliver this on a background thread, so the toast
         * is posted to the UI thread.
         */
        fun onEventAsync(event: WrongPasswordEvent) {
             requireActivity()
                .runOnUiThread { Toast.makeText(context, R.string.wrong_password, Toast.LENGTH_SHORT).show() }
            // Only a pending password change leads to a new prompt; otherwise the event is just
            // logged.
            if (prefs.isPasswordChangeRequired()) {
                val attempts = statusModel.getAuthPolicyState()
                core.logAudit("Incorrect password entered, attempts remain: $attempts")
                requestNewPassword(getString(R.string.password_error_incorrect_reenter))
            } else {
                LOG.error("WrongPasswordEvent from dst install, should not happen!")
            }
        }
    }

    inner class StartVpnSubscriber {
        /**
         * The onEventMainThread name gets main-thread delivery; registered sticky, it also
         * receives an event posted before this fragment resumed.
         */
        fun onEventMainThread(event: StartVpnEvent) {
            LOG.debug("Start VPN request received")
            autoStart = event.auto
            // Removing the sticky copy stops the next registerSticky in onResume from delivering
            // the same request again.
            EventBus.getDefault().removeStickyEvent(StartVpnEvent::class.java)
            try {
                // Any EventBusException from cancelling is swallowed, so the launch below still
                // happens.
                EventBus.getDefault().cancelEventDelivery(event)
            } catch (e: EventBusException) {
            }
            val intent = Intent(context, CallBackActivity::class.java)
             startVpnLauncher.launch(intent)
        }
    }

    /**
     * Checks run in a fixed order, and each one that applies ends the call: restricted UI, a
     * blocked connection, a required password change, then a start-time password unless autoStart
     * is set. Only after all of them does it launch the VPN.
     */
    fun turnOnVpn() {
        LOG.info("USER: Turn on VPN")
        // Returns before any audit or journal entry is written.
        if (featuresPrefs.isUiRestricted) {
            LOG.debug("Restricted UI mode, user turn on disabled.")
            return
        }
        // The request is logged to the audit log, the journal and the monitoring journal before it
        // is known whether the launch will go ahead.
        NotificationLevel.ERROR.showNextPending()
        core.logAudit("Start VPN requested by user")
        Journal.addEvent(JournalEventType.START_VPN_REQUEST_USER, "From application")
        MonitoringJournal.addEvent(EventType.START_VPN_REQUEST, if (autoStart) "auto" else "by user")

        val vpnController = controller
        context
        if (vpnController.isConnectionBlocked()) {
            LOG.debug("Can't connect")
            // A stored permanent error is sent to the error reporter with its saved message; the
            // call returns either way.
            if (statusPrefs.hasPermanentError()) {
                ErrorReporter.report(statusPrefs.prefs.getString("permanentErrorMessage", null), "turn_on:permanent_error")
            }
            return
        }

        if (prefs.isPasswordChangeRequired()) {
            requestNewPassword(null)
            return
        }

        if (!autoStart && statusModel.isAuthorizationRequired2(AuthorizationPolicy.PolicyMode.USE_POLICY)) {
            requestPasswordForStart(null)
            return
        }
        // Cleared before launching so the next manual start asks for the password again.
        autoStart = false
        try {
            val launchController = controller
            context
            launchController.launchVpn()
            // Reached only when launchVpn returns without throwing.
            core.logAudit("Correct password entered")
        } catch (e: IncorrectPasswordException) {
            // A rejected password reopens the start prompt with the re-enter message.
            requestPasswordForStart(getString(R.string.password_error_incorrect_reenter))
        }
    }

    /**
     * Redraws this fragment's views after the base refresh.
     */
    override fun refreshState() {
        super.refreshState()
        updateStatusViews()
    }

    /**
     * The lock and the flag make the activity start at most once per fragment, even with
     * concurrent callers.
     */
    fun switchToKeysetup() {
        synchronized(this) {
            if (!keysetupRedirected) {
                NotificationLevel.ERROR.showNextPending()
                val intent = Intent(activity, KeysetupActivity::class.java)
                startActivity(intent)
                // Finishes the hosting activity so the user lands in key setup and not back here.
                requireActivity().finish()
                keysetupRedirected = true
                LOG.info("Switching to keysetup from  " + Utils.getClassNameAndHashCode(this))
                // Storing NO_DST makes the next onResume redirect at once as well.
                if (statusPrefs.mainStatus != ServiceState.NO_DST) {
                    statusPrefs.setStatus(ServiceState.NO_DST)
                }
            }
        }
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    fun updateStatusViews() {
        // Skipped when detached, since requireContext below would throw.
        if (!isAdded) return

        var currentStatus = statusPrefs.mainStatus

        // While the connection-check task is starting, the screen shows STARTING unless it is
        // configuring or an upgrade is running.
        val connectionCheckStatus = IplircfgTask.instance.status
        LOG.debug("Update fragment; {}", StateDescriber.describe(statusPrefs))
        if (connectionCheckStatus === TaskState.TASK_STARTING) {
            if (currentStatus != ServiceState.CONFIGURING && !ServiceState.isApplicationUpgrading(currentStatus)) {
                currentStatus = ServiceState.STARTING
            }
        }

        // Without a DST, the fragment hands off to key setup and draws nothing.
        val isInstalled = AppStartup.getProfileManager().hasDst()
        if (!isInstalled) {
            LOG.warn("Dst is not installed state detected on fragment update")
            switchToKeysetup()
            return
        }

        val physicallyInstalled = statusPrefs.isReadyState()

        val isBusy = ServiceState.isBusy(currentStatus)

        // The loader covers busy states and the forced STARTING state; while it shows, the
        // connected and disconnected groups are hidden.
        val loader = isBusy || currentStatus === ServiceState.STARTING
        val disconnected = !physicallyInstalled
        // Pending counts only when the service is ready, e.g. pending while not ready shows the
        // connected title.
        val pendingStatus = statusPrefs.isVpnConnectionPending() && physicallyInstalled
        LOG.trace(
            "Connected={}, Disconnected={}, Loader={}, Pending={}",
            physicallyInstalled, disconnected, loader, pendingStatus
        )

        if (loader) {
            // The loader caption follows the status actually shown, including the forced STARTING.
            val textResId = MainStatusMapper.getStatusResId(currentStatus)
            mainStatusBinding.loaderText.setText(textResId)
        }
        if (pendingStatus) {
            // Connected but in pending state
            mainStatusBinding.statusTitle.setText(R.string.main_status_pending_title)
            mainStatusBinding.statusIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_main_status_gears))
            // The drawable id is kept as a tag so the shown icon can be read back from the view.
            mainStatusBinding.statusIcon.setTag(R.drawable.ic_main_status_gears)
        } else {
            mainStatusBinding.statusTitle.setText(R.string.main_status_connected)
            mainStatusBinding.statusIcon.setImageDrawable(requireContext().getDrawable(R.drawable.ic_main_status_connected))
            mainStatusBinding.statusIcon.setTag(R.drawable.ic_main_status_connected)
        }
        setViewVisibility(mainStatusBinding.loaderGroup, loader)

        if (loader) {
            val drawable = mainStatusBinding.loaderImage
            UiHelper.startDrawableAnimation(drawable)
        } else {
            val drawable = mainStatusBinding.loaderImage.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            }
        }

        // At most one group is visible: ready and idle shows connected, not ready and idle shows
        // disconnected, and the loader hides both.
        setViewVisibility(mainStatusBinding.connectedGroup, physicallyInstalled && !loader)
        setViewVisibility(mainStatusBinding.disconnectedGroup, disconnected && !loader)

        // Restricted UI mode leaves both buttons visible but disabled, matching the early return
        // in turnOnVpn.
        mainStatusBinding.turnOnButton.isEnabled = !featuresPrefs.isUiRestricted
        mainStatusBinding.turnOffButton.isEnabled = !featuresPrefs.isUiRestricted
    }

    override fun onStart() {
        super.onStart()
        val context: Context = requireContext()
        val filter = IntentFilter()
        // Listens for the platform broadcast sent when power-saving mode is switched.
        filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED")
        context.registerReceiver(powerSaveReceiver, filter)
        // Called once right after registering, ahead of any broadcast.
        powerSaveReceiver.postPowerSaveEvent(context)
    }

    /**
     * Undoes the registration from onStart.
     */
    override fun onStop() {
        super.onStop()
        val context = this.context
        try {
            // The catch covers both a receiver that was not registered and a null context from the
            // !!.
            context!!.unregisterReceiver(powerSaveReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        // Mirrors the registrations in onResume so no events reach a paused fragment.
        EventBus.getDefault().unregister(startVpnSubscriber)
        EventBus.getDefault().unregister(wrongPasswordSubscriber)

        // Disposing and clearing stops view updates while paused and lets onResume attach fresh
        // observers without doubling them.
        statusSubscription2?.let {
            LOG.debug("Disposing status subscription")
            it.dispose()
            statusSubscription2 = null
        }
        connectionSubscription?.let {
            LOG.debug("Disposing check connection subscription")
            it.dispose()
            connectionSubscription = null
        }
        LOG.trace("onPause")
        super.onPause()
    }

    /**
     * Attaches every subscription that onPause releases; a NO_DST status redirects before any of
     * them is attached.
     */
    override fun onResume() {
        super.onResume()
        LOG.trace("onResume")

        if (statusPrefs.mainStatus === ServiceState.NO_DST) {
            switchToKeysetup()
            return
        }
        // firstResumeDone is process-wide, so only the first resume of any instance posts 1 and
        // later ones post 2.
        val analyticsAboutUser = firstResumeDone == false
        EventBus.getDefault().post(ResumeEvent(if (analyticsAboutUser) 1 else 2))
        firstResumeDone = true

        // Draws from current state before the observers below start pushing changes.
        updateStatusViews()

        EventBus.getDefault().register(
            wrongPasswordSubscriber
        )
        // Sticky registration with priority 1 delivers a StartVpnEvent that was posted while this
        // fragment was not listening.
        EventBus.getDefault().registerSticky(startVpnSubscriber, 1)

        // Status changes are moved to the main thread because the handlers update views.
        val statusChanges = statusPrefs.observeStatusChanges()
            .observeOn(AndroidSchedulers.mainThread())
        // Arguments are onNext, onError, onComplete and onSubscribe; only the first two do work.
        val statusObserver = LambdaObserver<StatusChangedEvent>(
            SwitchCallback(this, 21),
            SwitchHandlerTwo.INSTANCE_29,
            Functions.EMPTY_ACTION, Functions.emptyConsumer())
        statusChanges.subscribe(statusObserver)
        // Kept so onPause can dispose it.
        statusSubscription2 = statusObserver

        val connectionChanges = ConnectionCheckTask.getInstance().statusSubject
            .observeOn(AndroidSchedulers.mainThread())
        // Connection-check updates are handled the same way as status changes, with their own
        // handlers.
        val connectionObserver = LambdaObserver<StatusStamp>(
            DispatchCallback(this, 29),
            ErrorDispatcher.DISPATCH_28,
            Functions.EMPTY_ACTION, Functions.emptyConsumer())
        connectionChanges.subscribe(connectionObserver)
        connectionSubscription = connectionObserver
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks are handed to listener objects holding this fragment.
        mainStatusBinding.turnOnButton.setOnClickListener(ScreenClickRouter(this, 11))
        mainStatusBinding.turnOffButton.setOnClickListener(MultiActionClickListener(this, 14))
    }

    companion object {
        /**
         * Shared by all instances of this fragment.
         */
        @JvmField
        val LOG: Logger = LoggerFactory.getLogger(MainStatusFragment2::class.java)
        /** The same logger, under the name the callback classes read. */
        @JvmField
        val LOG12: Logger = LOG
        /**
         * Lives in the companion, so it survives recreation of the fragment and resets only with
         * the process.
         */
        @JvmField
        var firstResumeDone = false
    }
}
