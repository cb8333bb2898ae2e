/*
 * Status screen fragment: it inflates the main_status layout into a binding, takes its services
 * from the application injector once the view exists, and on each resume subscribes again to the
 * main service status and registers a sticky EventBus listener. That listener turns sync, warning,
 * license and error events into prioritized snackbars. Snackbars still active when the view is
 * destroyed are recorded in the NotificationLevel queue and rebuilt on the next resume. Debug mode
 * decides whether the check-updates menu item and the bottom navigation are shown, and the
 * subscription and listener are released in onDestroyView.
 */
package app.statusui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.core.AuthorizationPolicy
import app.core.PreferencesStore
import app.di.VpnController
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import app.dispatch2.ActionDispatcher
import app.dispatch2.MultiHandler
import de.greenrobot.event.EventBus
import de.greenrobot.event.EventBusException
import app.audit.CheckUpdatesEvent
import app.audit.ErrorNotification
import app.audit.NodeInfo2
import app.audit.SyncEntity
import app.audit.WarningEvent
import app.notification.NotificationType
import app.connection.ServiceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import app.settings2.FeatureFlags
import app.settings2.StatusStore
import app.snackbar.NotificationLevel
import app.snackbar.PriorityDismissCallback
import app.ui.LoggingFragment

import org.slf4j.LoggerFactory

import ru.meldator.caltalio.nvs.MonitoringJournal
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp

import ui.binding.MainStatusBinding


/**
 * Фрагмент работы с UI
 */
abstract class MainStatusFragment : LoggingFragment() {

    /**
     * Null until the options menu is created, so updateStatusVisibility only toggles it once it
     * exists.
     */
    var checkUpdatesItem: MenuItem? = null

    lateinit var mainStatusBinding : MainStatusBinding

    lateinit var controller: VpnController
    lateinit var featuresPrefs: FeatureFlags
    lateinit var prefs: PreferencesStore
    lateinit var statusModel: AuthorizationPolicy
    lateinit var statusPrefs: StatusStore
    lateinit var core: NativeCore

    /**
     * One listener instance, so the same object is checked, registered and unregistered across
     * resume and destroy.
     */
    val notificationListener = StatusEventHandler()

    /**
     * Replaced on every resume, then disposed and cleared in onDestroyView.
     */
    var statusSubscription:LambdaObserver<ServiceState>? = null

    /**
     * The view always ends VISIBLE or INVISIBLE, so a hidden view keeps its layout space.
     */
    fun setViewVisibility(view: View, visible: Boolean) {
        view.setVisibility(View.GONE)
        view.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /** Re-renders the screen for a new main status. */
    open fun refreshState() {
        updateStatusVisibility()
    }

    fun updateStatusVisibility() {
        // Reads the injected flags, so this must run after onViewCreated has set featuresPrefs;
        // before that, the lateinit access throws.
        val enabled = featuresPrefs.isDebugModeEnabled
        checkUpdatesItem?.setVisible(enabled)

        // Keeps the status tab marked as selected whenever visibility is recomputed.
        mainStatusBinding.bottomNavigation.setSelectedItemId(R.id.action_status)
        // The bottom navigation shows only in debug mode and portrait; in landscape it stays
        // hidden even in debug mode.
        val bottomNavigationVisibility =
            if (featuresPrefs.isDebugModeEnabled && activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)
                View.VISIBLE
            else
                View.GONE
        mainStatusBinding.bottomNavigation.visibility = bottomNavigationVisibility
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
        checkUpdatesItem = menu.findItem(R.id.action_check_updates)
        mainStatusBinding.bottomNavigation.setOnNavigationItemSelectedListener(
            MultiHandler(this, 20)
        )
        // Called again now that checkUpdatesItem exists, so the item matches debug mode at once.
        updateStatusVisibility()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.main_status, container, false)

        // The binding must be set before initBindings and before any lifecycle method that reads
        // mainStatusBinding.
        mainStatusBinding = MainStatusBinding.bind(view)

        initBindings()

        return mainStatusBinding.root
    }

    /**
     * Called once the binding is set: the screen has an options menu (check for updates).
     */
    open fun initBindings() {
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_check_updates) {
            Toast.makeText(requireContext(), R.string.check_mftp_updates,
                    Toast.LENGTH_SHORT).show()
            // Posts a CheckUpdatesEvent on the default bus after the toast, then dumps the
            // monitoring journal.
            EventBus.getDefault().post(CheckUpdatesEvent())
            val tmp = MainStatusLog.empty
            requireActivity()
            MonitoringJournal.dump()
        }
        // Returns true for every item, so each selection is consumed here whether or not it
        // matched.
        return true
    }

    override fun onDestroyView() {
        // Rebuilds the queue from the stages that still have an active snackbar, in
        // NotificationLevel declaration order, so onResume can recreate them on a new layout.
        NotificationLevel.queue.clear()
        for (stage in NotificationLevel.values()) {

            if (NotificationLevel.activeSnackbars.get(stage.priority) != null) {
                NotificationLevel.queue.add(stage)
            }
        }

        // Releasing both here means no status updates or bus events arrive after the view is
        // destroyed.
        statusSubscription?.dispose()
        statusSubscription = null

        EventBus.getDefault().unregister(notificationListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Удаляем старое уведомление об ошибке
        NotificationType.ERROR.hide(requireContext())

        val coordinatorLayout = mainStatusBinding.coordinatorLayout

        // Runs only when onDestroyView left stages queued; activeSnackbars is cleared first
        // because its snackbars were built on the old coordinator layout. Example: WARNING and
        // ERROR active at destroy give two new snackbars keyed by their priorities, and only the
        // entry at index 0 is shown now.
        if (!NotificationLevel.queue.isEmpty()) {
            NotificationLevel.activeSnackbars.clear()
            for (stage in NotificationLevel.queue) {
                val snackbar = stage.factory.createSnackbar(coordinatorLayout, stage.message,
                        PriorityDismissCallback(stage))
                NotificationLevel.activeSnackbars.put(stage.priority, snackbar)
            }
            NotificationLevel.queue.clear()
            // The queue was non-empty, so at least one snackbar was put and index 0 exists.
            NotificationLevel.activeSnackbars.valueAt(0).show()
        }
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception; registerSticky with priority 1 also delivers the last sticky event of each
        // handled type at once.
        if (!EventBus.getDefault().isRegistered(notificationListener)) {
            EventBus.getDefault().registerSticky(notificationListener, 1)
        }

        // distinctUntilChanged drops repeats of the same state, and observeOn delivers each new
        // state on the main thread.
        val observable = statusPrefs.mainStatusSubject.hide().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
        // Each state goes to ActionDispatcher(this, 28); errors go to an empty consumer, and
        // completion and subscription use empty callbacks.
        val batch = LambdaObserver<ServiceState>(ActionDispatcher(this, 28),
                Consumer {},
                Functions.EMPTY_ACTION, Functions.emptyConsumer()
        )
        // The earlier subscription is disposed before the new one is stored, so repeated resumes
        // do not stack observers.
        statusSubscription?.dispose()
        observable.subscribe(batch)
        statusSubscription = batch

        updateStatusVisibility()

    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        // Runs after onCreateView, so the injected fields are set only from here on; a null from
        // the component fails at the !! on that line.
        val injectorHolder = AppInjectorHolder.getInjector() as AppMembersInjector

        val context: Context = injectorHolder.appComponent.getContext()!!
        statusModel = injectorHolder.appComponent.getAuthorizationPolicy()!!
        controller = injectorHolder.appComponent.getVpnController()!!
        featuresPrefs = injectorHolder.appComponent.getFeatureFlags()!!
        prefs = injectorHolder.appComponent.getPreferencesStore()!!
        statusPrefs = injectorHolder.appComponent.getStatusStore()!!
        core = injectorHolder.appComponent.getCoreSettings()!!

    }

    /**
     * Обработчик уведомлений о событиях
     */
    inner class StatusEventHandler {

        fun onEvent(event: SyncEntity) {
            val count = event.count
            logger.debug("NewUpgradesEvent ⇒ {}", count)

            // A positive count shows the upgrade snackbar; for example, count 3 gives the upgrade
            // text followed by ": 3". Zero or less moves on to the next pending snackbar.
            if (count > 0) {
                NotificationLevel.UPGRADE.show(mainStatusBinding.coordinatorLayout, (getString(R.string.upgrade_soft_available_updates) + ": " + count))
            } else {
                NotificationLevel.UPGRADE.showNextPending()
            }

            // Removing the sticky event stops it from being delivered again on the next
            // registerSticky.
            EventBus.getDefault().removeStickyEvent(SyncEntity::class.java)
        }

        fun onEvent(event: WarningEvent) {
            if (event.active) {
                NotificationLevel.WARNING.show(mainStatusBinding.coordinatorLayout,
                        event.text)
            } else {
                NotificationLevel.WARNING.showNextPending()
            }

            EventBus.getDefault().removeStickyEvent(WarningEvent::class.java)
        }

        /**
         * An active license notice stays sticky and is shown again on each later registration;
         * only an inactive one is removed.
         */
        fun onEvent(event: NodeInfo2) {
            if (event.active) {
                NotificationLevel.LICENSE.show(mainStatusBinding.coordinatorLayout,event.text)
            } else {
                NotificationLevel.LICENSE.showNextPending()

                EventBus.getDefault().removeStickyEvent(NodeInfo2::class.java)
            }
        }

        fun onEvent(event: ErrorNotification) {
            // The !! throws when listener is null, and the catch leaves the name as "none" for the
            // log.
            var listenerName = "none"
            try {
                listenerName = event.listener!!.javaClass.name
            } catch (e: NullPointerException) {

            }
            logger.debug("ErrorNotification received: {} \u2192 ({}, {})",
                    event.tag, event.message, listenerName)

            // A listener takes precedence over the message; the current activity is passed and is
            // null if the fragment is detached.
            if (event.listener != null) {
                event.listener.onVpnPermissionRevoked(activity as AppCompatActivity?)
            } else if (TextUtils.isEmpty(event.message)) {
                logger.error("Empty notification message")
                CaltaLioClientApp.getInstance().notifications.queueReport(
                        "null_error_message"
                )
            } else {
                NotificationLevel.ERROR.show(mainStatusBinding.coordinatorLayout, event.message)
            }

            EventBus.getDefault().removeStickyEvent(ErrorNotification::class.java)
            // Stops lower-priority subscribers from receiving this error; EventBus throws when
            // cancellation is not allowed for this delivery, and that exception is ignored.
            try {
                EventBus.getDefault().cancelEventDelivery(event)
            } catch (ex: EventBusException) {
            }
        }

    }

    companion object {
        @JvmField
        val logger = LoggerFactory.getLogger(MainStatusFragment::class.java)
        /** The same logger, under the name the callback classes read. */
        @JvmField
        val LOG = logger
    }
}
