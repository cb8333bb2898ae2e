/*
 * Routes many unrelated callbacks through one class. Each instance stores an integer kind and a
 * target object, and most interface methods switch on kind, cast the target and the argument to
 * the types that branch expects, and then act on them. The same object can be registered as an
 * RxJava function, consumer or predicate (both library versions), a Play task success listener, an
 * activity-result callback, a LiveData observer or a lock-signal listener. onLockEvent and
 * onSuccess ignore kind. A kind that a method has no case for falls into that method's default
 * branch and is cast to that branch's types. Both fields are final and set once, so an instance
 * carries no other state.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.LogBinding;

import app.debug.ToolbarFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;

import ru.meldator.caltalio.nvs.sync.NvsSyncWorker;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.InAppUpdateActivity;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivity;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.InstallKeysActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.ManualKeysetupActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.reports.ManualReportActivity;

import api.response.ApiResponse;

/**
 * Shared callback object: {@code kind} selects which handler runs and
 * {@code target} is the object the handler works on.
 */
public final class CallbackDispatcher implements LockSignal.Listener, io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function, io.reactivex.functions.Consumer, io.reactivex.rxjava3.functions.Consumer, io.reactivex.functions.Predicate, io.reactivex.rxjava3.functions.Predicate, com.google.android.gms.tasks.OnSuccessListener, androidx.activity.result.ActivityResultCallback, androidx.lifecycle.Observer, app.monitor2.StatusAwaiter.EventSource {
    /**
     * Branch selector. Each method reads it in its own switch, so a number has meaning only within
     * the method that is called.
     */
    public final int kind;
    /**
     * Object the chosen branch works on, cast per branch. It may be an activity, fragment, view
     * model, service, Context or SQL text.
     */
    public final Object target;

    /**
     * The target comes first and the selector second, the reverse of the field order.
     */
    public CallbackDispatcher(Object t, int id) {
        this.kind = id;
        this.target = t;
    }

    /**
     * Ignores kind and treats target as the app-lock controller. It starts the lock activity from
     * the controller's context, with extra "e" set to 6 and extra "b" carrying the reason code
     * received.
     */
    @Override
    public final void onLockEvent(int reason) {
        ru.meldator.vipnetandroidclient.ui.applock.AppLockController controller = (ru.meldator.vipnetandroidclient.ui.applock.AppLockController) this.target;
        Context context = controller.context;
        Intent intent = new Intent(context, AppLockActivity.class).addFlags(268435456);
        Intent intent1 = intent.putExtra("e", 6);
        Intent intent2 = intent1.putExtra("b", reason);
        controller.context.startActivity(intent2);
    }

    /**
     * Consumer entry. Kinds 3, 5, 6, 9, 21, 23 and 24 have their own cases, and every other kind
     * is handled as an integrity result for the integrity fragment.
     */
    @Override
    public final void accept(Object p1) {
        int kind = this.kind;
        // Used only by the default branch, as the visibility given to the warning layout when the
        // result is not valid.
        int visible = 0;
        switch (kind) {
            case 3:
                {
                    app.di.AppStartup tracker = (app.di.AppStartup) this.target;
                    app.monitor2.StatusChangedEvent status_event = (app.monitor2.StatusChangedEvent) p1;
                    Logger logger = app.di.AppStartup.LOG;
                    Objects.requireNonNull(tracker);
                    app.connection.ServiceState new_status = status_event.to;
                    // The permission-request notification is hidden only when the status really
                    // changes and the new status is not GET_USER_PERMISSION. For example, a move
                    // from GET_USER_PERMISSION to any other status hides it, while a repeated
                    // status leaves it alone.
                    if (new_status != tracker.status && new_status != app.connection.ServiceState.GET_USER_PERMISSION) {
                        app.notification.NotificationType.PERMISSION_REQUEST_TO_LAUNCH_VPN.hide(app.di.AppStartup.appContext);
                    }
                    // Stored unconditionally, so the next event is compared against this one.
                    tracker.status = new_status;
                    return;
                }
            case 5:
                {
                    hostlist.NodeInfoViewModel loading_model = (hostlist.NodeInfoViewModel) this.target;
                    Boolean loading = (Boolean) p1;
                    Logger logger = hostlist.NodeInfoViewModel.LOG;
                    Objects.requireNonNull(loading_model);
                    // The Boolean is stored as received, without unboxing, so null passes through
                    // unchanged.
                    loading_model.loading = loading;
                    return;
                }
            case 6:
                {
                    app.status2.ClientStatusService reporter = (app.status2.ClientStatusService) this.target;
                    app.settings2.PrefsDump state_event = (app.settings2.PrefsDump) p1;
                    Logger logger = app.status2.ClientStatusService.LOG;
                    Objects.requireNonNull(reporter);
                    app.status2.ClientStatusService.LOG.debug("Got event: {}", state_event);
                    // The event is only logged. The status is rebuilt from the reporter's own
                    // state, so every PrefsDump triggers a full rebuild and push.
                    reporter.updateClientStatus(reporter.buildClientStatus());
                    return;
                }
            case 9:
                {
                    CaltaLioService vi_p_net_service = (CaltaLioService) this.target;
                    app.core.NetworkMultiState net_event = (app.core.NetworkMultiState) p1;
                    Logger logger = CaltaLioService.LOG;
                    Objects.requireNonNull(vi_p_net_service);
                    // The whole handler holds STATE_LOCK. Reading the main status, replacing the
                    // shared networkMonitor and going online or offline therefore happen as one
                    // step with respect to other code that takes this lock.
                    synchronized (CaltaLioService.STATE_LOCK) {
                        app.connection.ServiceState current_status = vi_p_net_service.statusHolder.getMainStatus();
                        Logger logger1 = CaltaLioService.LOG;
                        logger1.debug("NetworkEvent: {} \u2192 {}; idle={}; {}", CaltaLioService.networkMonitor, net_event,
                                Boolean.valueOf(vi_p_net_service.idleMode.isDeviceIdle()), app.format.StateFormatter.describe(vi_p_net_service.statusHolder));
                        Objects.requireNonNull(current_status);
                        // While the status is in NO_NETWORK_UPDATE, networkMonitor keeps the
                        // previous event and nothing below runs for this event.
                        if (app.connection.ServiceState.NO_NETWORK_UPDATE.contains(current_status)) {
                            logger1.debug("Skip network update in status {}", current_status);
                        } else {
                            // Static field, so the last accepted event is shared across service
                            // instances and is what the next debug line prints as the previous
                            // state.
                            CaltaLioService.networkMonitor = net_event;
                            // The TIMEDIFF notification is hidden when the new event reports no
                            // network.
                            if (!net_event.network.hasNetwork()) {
                                app.notification.NotificationType.TIMEDIFF.hide(vi_p_net_service);
                            }
                            app.core.NetworkMonitor.checkTunnelCollisions(vi_p_net_service, vi_p_net_service.vpnCore.getRoutes());
                            logger1.debug(vi_p_net_service + "::checkDNSProxy");
                            DNSProxyChecker.addEvent("CaltaLioService");
                            vi_p_net_service.updatePolicies();
                            // Decision by ordinal. For ordinal 4 with the service neither muted
                            // nor idle, a connected device refreshes its network info and starts
                            // the NETWORK_CHANGE_SEQUENCE check, and an unconnected one gets a
                            // passive check. Ordinal 4 while muted or idle goes offline. For
                            // ordinal 6, the service goes online only if it is neither muted nor
                            // idle, and otherwise stays as it is. Any other ordinal only logs an
                            // error.
                            int ordinal = net_event.iplirStatus.ordinal();
                            if (ordinal != 4) {
                                if (ordinal != 6) {
                                    logger1.error("Incorrect status {} for network event", net_event.iplirStatus);
                                } else if (!vi_p_net_service.userSettings.isMuted() && !net_event.idleMode) {
                                    vi_p_net_service.goOnline();
                                } else {
                                    logger1.debug("Keep suspended status...");
                                }
                            } else if (!vi_p_net_service.userSettings.isMuted() && !net_event.idleMode) {
                                if (app.settings2.NetworkState.isConnected(vi_p_net_service)) {
                                    vi_p_net_service.updateNetworkInfo();
                                    app.task2.ConnectionCheckTask.getInstance().startCheck(app.task2.ConnectionCheckTask.CheckType.NETWORK_CHANGE_SEQUENCE);
                                } else {
                                    app.task2.ConnectionCheckTask.getInstance().passiveCheck();
                                }
                            } else {
                                vi_p_net_service.goOffline();
                            }
                        }
                        return;
                    }
                }
            case 21:
                {
                    SearchDstActivity search_dst_activity = (SearchDstActivity) this.target;
                    List list = (List) p1;
                    kotlin.reflect.KProperty<?>[] properties = SearchDstActivity.properties;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(search_dst_activity, "this$0");
                    // A null list fails here with an exception before updateResults runs.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "newList");
                    search_dst_activity.updateResults(list);
                    return;
                }
            case 23:
                {
                    app.connection2.ConnectionViewModel view_model = (app.connection2.ConnectionViewModel) this.target;
                    Boolean ready = (Boolean) p1;
                    // postValue lets this run off the main thread. LiveData delivers the value
                    // later on the main thread, and if several posts arrive before delivery, only
                    // the last is seen.
                    view_model.connectionReady.postValue(ready);
                    return;
                }
            case 24:
                ((LinearProgressBar) this.target).setProgress(((Integer) p1).intValue());
                return;
            default:
                {
                    IntegrityInfoFragment integrity_info_fragment = (IntegrityInfoFragment) this.target;
                    integrity.IntegrityResult result = (integrity.IntegrityResult) p1;
                    Logger logger = IntegrityInfoFragment.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(integrity_info_fragment, "this$0");
                    // All four result fields are logged before the view is updated.
                    IntegrityInfoFragment.LOG.info("CTS={} S={} M={} V={}", result.ctsValue, result.sValue, result.mValue, Boolean.valueOf(result.valid));
                    views.IntegrityInfoBinding binding = integrity_info_fragment.binding;
                    // A fragment whose binding was never set throws Kotlin's
                    // uninitialized-property exception, so the following throw is never reached.
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ConstraintLayout) binding.warningLayout).setVisibility(result.valid ? 8 : visible);
                    return;
                }
        }
    }

    /**
     * Function entry. Kinds 11, 0, 1, 2, 4, 7 and 10 have their own cases, and every other kind
     * runs a search through the search view model.
     */
    @Override
    public final Object apply(Object p1) {
        switch (this.kind) {
            case 11:
                {
                    // Attestation reply: the server's verdict on the signature is kept with the
                    // attestation it answers.
                    app.safetynet.SafetyNetResult result = (app.safetynet.SafetyNetResult) this.target;
                    app.attestation.ValidationResponse response = (app.attestation.ValidationResponse) p1;
                    result.setValidSignature(response.isValidSignature());
                    return result;
                }
            case 0:
                {
                    String string = (String) this.target;
                    SQLiteDatabase database = (SQLiteDatabase) p1;
                    // Runs the SQL text held as target first, then purges rows in events with 16
                    // or more attempts in the same database. Whatever the first statement changes
                    // is therefore already visible to the purge. Returns null.
                    database.compileStatement(string).execute();
                    database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                    return null;
                }
            case 1:
                {
                    NvsSyncWorker worker = (NvsSyncWorker) this.target;
                    Integer integer = (Integer) p1;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(worker, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(integer, "it");
                    app.nvs.sync.NvsSyncManager repository = app.nvs.sync.NvsSyncManager.INSTANCE;
                    app.database.ReportInfo recent = repository.getDb().getSessionDao().getRecent();
                    // With no recent report row, or one without a device id, the branch throws
                    // NoInventoryException and writes nothing.
                    if (recent == null || recent.params.deviceId == null) {
                        worker.logger.warn("Sync work skipped, no inventory");
                        throw new errors.NoInventoryException();
                    }
                    worker.logger.trace("Starting sync work...");
                    Date date = new Date();
                    app.database.SyncSession sync_state = repository.getDb().getDeviceDao().getRecent();
                    int none = 0;
                    // On the first sync no session row exists. A blank one is inserted and read
                    // back, so the rest of the branch always works on a stored row.
                    if (sync_state == null) {
                        repository.getDb().getDeviceDao().add(new app.database.SyncSession());
                        sync_state = repository.getDb().getDeviceDao().getRecent();
                    }
                    // A missing session compares as 0. A status of 2, logged as complete, opens a
                    // new window: status becomes 1 and the new start is the old end. For example,
                    // a finished session from T1 to T2 run again at T3 becomes status 1 from T2 to
                    // T3. Any other status keeps its start and only moves its end to now.
                    if ((sync_state != null ? sync_state.status : none) == 2) {
                        worker.logger.trace("Previous sync complete, from {} to {}", sync_state.startTime, sync_state.endTime);
                        sync_state.status = 1;
                        sync_state.startTime = sync_state.endTime;
                    }
                    kotlin.jvm.internal.Intrinsics.checkNotNull(sync_state);
                    // The session end and the device's local time get the same Date, and the
                    // session is saved before the events are read.
                    sync_state.endTime = date;
                    app.database.NodeParams device_info = recent.params;
                    Objects.requireNonNull(device_info);
                    device_info.localTime = date;
                    repository.getDb().getDeviceDao().update(sync_state);
                    Date start_date = sync_state.startTime;
                    // Events are snapshotted after the session update. The logged range ends at a
                    // fresh Date, a little after the stored end.
                    List<app.database.LogEntry> pending_events = repository.getDb().getRecordDao().snapshot();
                    worker.logger.trace("Reporting pending events from {} to {}", start_date, new Date());
                    app.monitor.AppData event;
                    // When syncing is disabled, an AppData with all-null parts is still built, so
                    // the returned SyncData always carries the session.
                    if (repository.getEnabled()) {
                        event = new app.monitor.AppData(recent, new app.monitor.AppHealth(), pending_events, sync_state);
                    } else {
                        event = new app.monitor.AppData(null, null, null, null);
                    }
                    worker.logger.debug("Sending to NVS: {}", event);
                    return new app.nvs.sync.SyncData(sync_state, event);
                }
            case 2:
                {
                    app.settings2.DeviceIdleMonitor power_state = (app.settings2.DeviceIdleMonitor) this.target;
                    Intent intent = (Intent) p1;
                    // The broadcast intent is not read. Every emission maps to the current
                    // power-save flag from PowerManager.
                    return power_state.powerManager.isPowerSaveMode();
                }
            case 4:
                {
                    hostlist.HostListViewModel query_model = (hostlist.HostListViewModel) this.target;
                    Pair pair = (Pair) p1;
                    // The pair's first value is the query text and its second is the Boolean flag
                    // passed to searchNodeIds.
                    return query_model.repository.searchNodeIds((String) pair.first, (Boolean) pair.second);
                }
            case 7:
                return RollOutCenter.onRollOutStatus((RollOutCenter) this.target, (ApiResponse) p1);
            case 10:
                {
                    app.task2.ConnectionCheckTask checker = (app.task2.ConnectionCheckTask) this.target;
                    Long tick = (Long) p1;
                    // The tick count is ignored. Each tick polls the checker core for its current
                    // result.
                    return checker.core.checkConnectionResult();
                }
            default:
                {
                    lookup.SearchViewModel search_view_model = (lookup.SearchViewModel) this.target;
                    kotlin.Pair account_user_pair = (kotlin.Pair) p1;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(search_view_model, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(account_user_pair, "it");
                    // The search result is copied into a new ArrayList, so each emission gets its
                    // own list.
                    return new ArrayList<>(kotlin.collections.CollectionsKt.toList(search_view_model.getController().search((String) account_user_pair.getFirst(), (CharSequence) account_user_pair.getSecond())));
                }
        }
    }

    /**
     * Activity-result entry. Kind 12 handles the VPN permission answer, kind 18 refreshes
     * policies, and every other kind continues manual key setup.
     */
    @Override
    public final void onActivityResult(Object p1) {
        switch (this.kind) {
            case 12:
                {
                    LaunchCaltaLioActivity launch_caltalio_activity = (LaunchCaltaLioActivity) this.target;
                    androidx.activity.result.ActivityResult a = (androidx.activity.result.ActivityResult) p1;
                    Logger logger = LaunchCaltaLioActivity.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(launch_caltalio_activity, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(a, "result");
                    try {
                        // permissionPending is set after the first grant, so any later result for
                        // the same screen is ignored. A result code other than -1 (RESULT_OK) is
                        // reported as a rejection and resets the stored status to UNKNOWN.
                        if (launch_caltalio_activity.permissionPending) {
                            LaunchCaltaLioActivity.LOG.debug("Activity result for this request was processed already. Ignore");
                        } else if (a.getResultCode() != -1) {
                            app.audit.ErrorReporter.report(launch_caltalio_activity.getString(ru.meldator.vipnetandroidclient.R.string.vpn_error_permission_request_rejected),
                                    "vpn:permissions:rejected");
                            app.settings2.StatusStore status_prefs = launch_caltalio_activity.statusPrefs;
                            if (status_prefs == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusPrefs");
                                throw null;
                            }
                            // Even if statusPrefs is uninitialized and throws, the finally block
                            // still finishes the activity.
                            status_prefs.setStatus(app.connection.ServiceState.UNKNOWN);
                        } else {
                            LaunchCaltaLioActivity.LOG.trace("Permission granted");
                            app.notification.NotificationType.ERROR.hide(launch_caltalio_activity);
                            app.key.Analytics.getDefault().removeStickyEvent(app.audit.ErrorNotification.class);
                            app.snackbar.NotificationLevel.ERROR.showNextPending();
                            app.key.Analytics.getDefault().post(app.audit.AnalyticsEvent.of("launchCaltalioActivity/granted", 5));
                            launch_caltalio_activity.permissionPending = true;
                        }
                    } finally {
                        // The activity finishes on every path: ignored, rejected, granted or
                        // failed.
                        launch_caltalio_activity.finish();
                    }
                    return;
                }
            case 18:
                {
                    policies.PoliciesFragment refresh_fragment = (policies.PoliciesFragment) this.target;
                    // The permission answer is not read. Policies are refreshed whatever the user
                    // chose.
                    Boolean granted = (Boolean) p1;
                    Logger logger = policies.PoliciesFragment.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(refresh_fragment, "this$0");
                    refresh_fragment.updatePolicies();
                    return;
                }
            default:
                {
                    ManualKeysetupActivity manual_keysetup_activity = (ManualKeysetupActivity) this.target;
                    androidx.activity.result.ActivityResult a = (androidx.activity.result.ActivityResult) p1;
                    kotlin.reflect.KProperty<?>[] properties = ManualKeysetupActivity.properties;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manual_keysetup_activity, "this$0");
                    // Only a -1 (OK) result launches key installation with the key path from the
                    // activity's delegated property. Any other result does nothing and leaves the
                    // activity open.
                    if (a.getResultCode() == -1) {
                        manual_keysetup_activity.launcher.launch(InstallKeysActivity.Companion.createIntent(manual_keysetup_activity,
                                (String) manual_keysetup_activity.keyPath.getValue(ManualKeysetupActivity.properties[3])));
                    }
                    return;
                }
        }
    }

    /**
     * Ignores kind. Handles the update-info result for the in-app update activity.
     */
    @Override
    public final void onSuccess(Object p1) {
        InAppUpdateActivity in_app_update_activity = (InAppUpdateActivity) this.target;
        com.google.android.play.core.appupdate.AppUpdateInfo app_update_info = (com.google.android.play.core.appupdate.AppUpdateInfo) p1;
        int zero = InAppUpdateActivity.ZERO;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(in_app_update_activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(app_update_info, "appUpdateInfo");
        in_app_update_activity.logger.info("App update check successful: priority={}, versionCode={}, installStatus = {}", Integer.valueOf(app_update_info.updatePriority()), Integer.valueOf(app_update_info.availableVersionCode()), Integer.valueOf(app_update_info.installStatus()));
        // For install status 11, the branch asks the update manager to complete the update and
        // attaches success and failure listeners built from this activity. The activity is not
        // finished here.
        if (app_update_info.installStatus() == 11) {
            in_app_update_activity.logger.info("Starting complete update task...");
            com.google.android.gms.tasks.Task task = in_app_update_activity.getAppUpdateManager().completeUpdate();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(task, "appUpdateManager.completeUpdate()");
            task.addOnSuccessListener(new app.dispatch2.ActionDispatcher(in_app_update_activity, 0));
            task.addOnFailureListener(new app.dispatch2.DispatchCallback(in_app_update_activity, 0));
        } else if (app_update_info.updateAvailability() == 2) {
            if (app_update_info.isUpdateTypeAllowed(0)) {
                in_app_update_activity.logger.info("Request flexible update");
                in_app_update_activity.launchUpdateFlow(app_update_info, 0);
            } else {
                if (!app_update_info.isUpdateTypeAllowed(1))
                    return;
                in_app_update_activity.logger.info("Request immediate update");
                in_app_update_activity.launchUpdateFlow(app_update_info, 1);
            }
        } else if (app_update_info.updateAvailability() == 3) {
            in_app_update_activity.logger.info("Request immediate update continuation");
            in_app_update_activity.launchUpdateFlow(app_update_info, 1);
        } else {
            in_app_update_activity.finish();
        }
    }

    /**
     * Observer entry. Kinds 15, 14, 16, 17, 22, 26, 27 and 28 have their own cases, and every
     * other kind drives the manual report screen from its report state.
     */
    @Override
    public final void onChanged(Object p1) {
        int kind = this.kind;
        int gone = 8;
        int one = 1;
        switch (kind) {
            case 15:
                {
                    // App-lock check screen: seconds left of a lockout, or null when there is none.
                    app.lock.AppLockFragment fragment = (app.lock.AppLockFragment) this.target;
                    Integer seconds = (Integer) p1;
                    // A null or non-positive value hides the countdown. Otherwise the seconds are
                    // split into minutes and seconds: 125 becomes "02:05", and 3600 becomes
                    // "60:00" because minutes are not capped. Locale.US keeps the digits ASCII.
                    if (seconds == null || seconds.intValue() <= 0) {
                        fragment.binding.countdown.setVisibility(gone);
                    } else {
                        String left = String.format(java.util.Locale.US, "%02d:%02d", seconds.intValue() / 60, seconds.intValue() % 60);
                        fragment.binding.countdown.setText(fragment.getString(ru.meldator.vipnetandroidclient.R.string.app_screen_lock_countdown_fmt, left));
                        fragment.binding.countdown.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            case 14:
                {
                    applock.AppLockInitFragment lock_code_fragment = (applock.AppLockInitFragment) this.target;
                    boolean booleanValue = (Boolean) p1;
                    // The input is cleared on every change, but the label changes only on true.
                    // mode2 equal to 1 selects the PIN repeat text, and any other value selects
                    // the password repeat text. A null value throws on unboxing.
                    lock_code_fragment.binding.input.setText("");
                    if (booleanValue) {
                        int is_pin = 1 != lock_code_fragment.mode2 ? 0 : one;
                        lock_code_fragment.binding.labelText.setText(is_pin != 0 ? ru.meldator.vipnetandroidclient.R.string.app_screen_lock_pin_repeat
                                : ru.meldator.vipnetandroidclient.R.string.app_screen_lock_password_repeat);
                    }
                    return;
                }
            case 16:
                {
                    keys.KeyListFragment key_list_fragment = (keys.KeyListFragment) this.target;
                    String s_ = (String) p1;
                    keys.KeyListFragment.Companion companion = keys.KeyListFragment.Companion;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key_list_fragment, "this$0");
                    // The string value is not used. Each change asks the view model to reload and
                    // then shows the progress frame.
                    key_list_fragment.getViewModel().reload();
                    databinding.KeyListBinding binding = key_list_fragment.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((FrameLayout) binding.progress).setVisibility(0);
                    return;
                }
            case 17:
                {
                    androidx.fragment.app.DialogFragment dialog_fragment = (policies.ApplyChangesDialog) this.target;
                    Boolean in_progress = (Boolean) p1;
                    Logger logger = org.slf4j.LoggerFactory.getLogger(policies.ApplyChangesDialog.class);
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog_fragment, "this$0");
                    logger.trace(kotlin.jvm.internal.Intrinsics.stringPlus("progress = ", in_progress));
                    // The dialog is dismissed once progress turns false. A null value throws on
                    // unboxing.
                    if (!in_progress) {
                        dialog_fragment.dismiss();
                    }
                    return;
                }
            case 22:
                {
                    ConnectionCheckFragment connection_check_fragment = (ConnectionCheckFragment) this.target;
                    boolean booleanValue = (Boolean) p1;
                    Logger logger = ConnectionCheckFragment.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection_check_fragment, "this$0");
                    connection_check_fragment.showProgress(booleanValue);
                    return;
                }
            case 26:
                {
                    info.StatusFragment status_fragment = (info.StatusFragment) this.target;
                    boolean booleanValue = (Boolean) p1;
                    Logger logger = info.StatusFragment.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status_fragment, "this$0");
                    databinding.StatusBinding binding = status_fragment.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The loading view is visible while the value is true and GONE otherwise.
                    binding.loadingView.setVisibility(booleanValue ? 0 : gone);
                    return;
                }
            case 27:
                {
                    info.LogFragment log_fragment = (info.LogFragment) this.target;
                    String text = (String) p1;
                    Logger logger = info.LogFragment.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(log_fragment, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
                    LogBinding binding = log_fragment.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((TextView) binding.text).setText(text);
                    LogBinding binding1 = log_fragment.binding;
                    if (binding1 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ScrollView) binding1.scroll).post(() -> ((ScrollView) binding1.scroll).fullScroll(View.FOCUS_DOWN));
                    return;
                }
            case 28:
                {
                    RegistrationPhoneFragment registration_phone_fragment = (RegistrationPhoneFragment) this.target;
                    Boolean enabled = (Boolean) p1;
                    int code = RegistrationPhoneFragment.CODE;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(registration_phone_fragment, "this$0");
                    databinding.RegistrationPhoneBinding binding = registration_phone_fragment.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View button = (Button) binding.buttonNextSms;
                    // A null value throws here, before the button state changes.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(enabled, "it");
                    button.setEnabled(enabled);
                    return;
                }
            default:
                {
                    ManualReportActivity manual_report_activity = (ManualReportActivity) this.target;
                    app.ui.report.ManualReportViewModel.ReportState status = (app.ui.report.ManualReportViewModel.ReportState) p1;
                    Logger logger = ManualReportActivity.LOG;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(manual_report_activity, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(status, "status");
                    Logger logger1 = ManualReportActivity.LOG;
                    logger1.trace("Update view, report status = {}", status.name());
                    // Report state by ordinal: 0 sends the report through the view model, 1 only
                    // logs, and 2 finishes the activity. Other ordinals do nothing.
                    int ordinal = status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                logger1.trace("Report is finished");
                                manual_report_activity.finish();
                            }
                        } else {
                            logger1.trace("Report is not finished yet");
                        }
                    } else {
                        app.ui.report.ManualReportViewModel view_model = manual_report_activity.manualReportViewModel;
                        if (view_model == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("manualReportViewModel");
                            throw null;
                        }
                        view_model.sendReport(manual_report_activity);
                    }
                    return;
                }
        }
    }

    /**
     * Predicate entry. Kind 8 gates on connectivity, and every other kind matches the toolbar's
     * refresh menu item.
     */
    @Override
    public final boolean test(Object p1) {
        switch (this.kind) {
            case 8:
                {
                    Context context2 = (Context) this.target;
                    String str = (String) p1;
                    Logger slf_ = CaltaLioService.LOG;
                    // The string is not read. It passes only while the context reports a connected
                    // network.
                    return app.settings2.NetworkState.isConnected(context2);
                }
            default:
                {
                    ToolbarFragment refreshable_page = (ToolbarFragment) this.target;
                    MenuItem menu_item = (MenuItem) p1;
                    Logger slf = ToolbarFragment.log;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(refreshable_page, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(menu_item, "i");
                    MenuItem menu_item_ = refreshable_page.refreshItem;
                    if (menu_item_ == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("actionRefresh");
                        throw null;
                    }
                    // Passes only for the refresh item, compared with null-safe equals, and throws
                    // if that item was never set.
                    return kotlin.jvm.internal.Intrinsics.areEqual(menu_item, menu_item_);
                }
        }
    }
}
