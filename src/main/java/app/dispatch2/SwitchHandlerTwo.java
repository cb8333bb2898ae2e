/*
 * Gathers small callbacks in one class whose shared instances differ only in kind: database and
 * file mappers, an Observable transformer, Rx error and subscription hooks, network and VPN status
 * updates, response filters, a report factory and a certification check. apply, accept and test
 * switch on kind and send unlisted kinds to a default branch that casts the argument to its own
 * type. An instance must therefore be used only through the interface its kind was written for.
 * The accept cases for kinds 8 and 11 write static fields of NetworkMonitor and VpnStatus, so
 * their effects outlive the call.
 */
package app.dispatch2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.room.Event;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.caltalio.nvs.room.MonitoringJournalDatabase;
import ru.meldator.vipnetandroidclient.broadcast.ScreenReceiver;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.key.Analytics;
import app.binaries.ResourceUtils;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import app.monitor2.StatusChangedEvent;
import app.core.NetworkMonitor;
import app.core.PushNotificationRegistrar;
import app.settings2.CrashHandler;
import app.db.SupportDatabase;
import app.db.export.NodeRepository;
import app.dispatch.ActionDispatcher;
import app.dispatch.SubscriptionHelper;
import app.dst.DstFile;
import app.dst.DstFileViewModel;
import app.diagnostics.FileReport;
import app.diagnostics.ReportSource;
import app.audit.AuditLogEvent;
import app.function.IoConsumer;
import app.function.ValuePredicate;
import app.function.Transform;
import app.lock2.TimeoutTimer;
import app.nsd.RxNsdHelper;
import io.reactivex.rxjava3.core.Observable;
import com.jakewharton.rxrelay2.BehaviorRelay;
import app.report.ReportBuilder;
import io.reactivex.rxjava3.disposables.Disposable;
import install.InstallActivity;
import install.KeysetupPanel;
import app.state.VpnStatus;
import app.status.UserInfo;
import app.statusui.MainStatusFragment2;
import app.task2.ConnectionCheckTask;
import fcm.transport.RxCallbackDispatcher;
import com.google.android.datatransport.Encoding;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchHandlerTwo implements io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function, SubscriptionHelper.Unsubscriber, IoConsumer, Transform, ValuePredicate, NodeRepository.RowMapper, ReportBuilder.CollectorFactory, KeysetupPanel.Availability {
    /**
     * Shared instances for kinds 2 to 29. Kinds 0 and 1 have none, so the kind 0 case in apply is
     * reached only through the public constructor.
     */
    public static final SwitchHandlerTwo INSTANCE_10 = new SwitchHandlerTwo(10);

    public static final SwitchHandlerTwo INSTANCE_11 = new SwitchHandlerTwo(11);

    public static final SwitchHandlerTwo INSTANCE_12 = new SwitchHandlerTwo(12);

    public static final SwitchHandlerTwo INSTANCE_13 = new SwitchHandlerTwo(13);

    public static final SwitchHandlerTwo INSTANCE_14 = new SwitchHandlerTwo(14);

    public static final SwitchHandlerTwo INSTANCE_15 = new SwitchHandlerTwo(15);

    public static final SwitchHandlerTwo INSTANCE_16 = new SwitchHandlerTwo(16);

    public static final SwitchHandlerTwo INSTANCE_17 = new SwitchHandlerTwo(17);

    public static final SwitchHandlerTwo INSTANCE_18 = new SwitchHandlerTwo(18);

    public static final SwitchHandlerTwo INSTANCE_19 = new SwitchHandlerTwo(19);

    public static final SwitchHandlerTwo INSTANCE_2 = new SwitchHandlerTwo(2);

    public static final SwitchHandlerTwo INSTANCE_20 = new SwitchHandlerTwo(20);

    public static final SwitchHandlerTwo INSTANCE_21 = new SwitchHandlerTwo(21);

    public static final SwitchHandlerTwo INSTANCE_22 = new SwitchHandlerTwo(22);

    public static final SwitchHandlerTwo INSTANCE_23 = new SwitchHandlerTwo(23);

    public static final SwitchHandlerTwo INSTANCE_24 = new SwitchHandlerTwo(24);

    public static final SwitchHandlerTwo INSTANCE_25 = new SwitchHandlerTwo(25);

    public static final SwitchHandlerTwo INSTANCE_26 = new SwitchHandlerTwo(26);

    public static final SwitchHandlerTwo INSTANCE_27 = new SwitchHandlerTwo(27);

    public static final SwitchHandlerTwo INSTANCE_28 = new SwitchHandlerTwo(28);

    public static final SwitchHandlerTwo INSTANCE_29 = new SwitchHandlerTwo(29);

    public static final SwitchHandlerTwo INSTANCE_3 = new SwitchHandlerTwo(3);

    public static final SwitchHandlerTwo INSTANCE_4 = new SwitchHandlerTwo(4);

    public static final SwitchHandlerTwo INSTANCE_5 = new SwitchHandlerTwo(5);

    public static final SwitchHandlerTwo INSTANCE_6 = new SwitchHandlerTwo(6);

    public static final SwitchHandlerTwo INSTANCE_7 = new SwitchHandlerTwo(7);

    public static final SwitchHandlerTwo INSTANCE_8 = new SwitchHandlerTwo(8);

    public static final SwitchHandlerTwo INSTANCE_9 = new SwitchHandlerTwo(9);
    // selects which handler body runs
    public final int kind;

    public SwitchHandlerTwo(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 reports, as a Boolean, whether write-ahead logging is on for the
                // database.
                return Boolean.valueOf(((SupportDatabase) obj).isWriteAheadLoggingEnabled());
            case 2:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                Encoding encoding = SubscriptionHelper.ENCODING;
                // Lists each transport context that has at least one event. The join repeats a
                // context once per event and distinct folds the repeats, so a context with three
                // events appears once. The query has no placeholders, hence the empty argument
                // array. SubscriptionHelper.withCursor with DISPATCH_3 produces the result, which
                // is then cast to List.
                return (List) SubscriptionHelper.withCursor(sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), CallbackDispatcher.DISPATCH_3);
            case 5:
                // Kinds 5 and 6 both wrap the string path in a File object without touching the
                // disk, so a missing file is not detected here.
                return new File((String) obj);
            case 6:
                return new File((String) obj);
            default:
                // Zips the source with range(1, 3), pairing its first three items with 1, 2 and 3
                // through ActionDispatcher.KIND_9, and then completes. For items a, b, c, d the
                // zipper sees (a,1), (b,2) and (c,3), and d is never paired. Each zipped value
                // then passes through SECONDS_TIME_MAPPER.
                Observable observable2 = (Observable) obj;
                Logger logger = PushNotificationRegistrar.LOG;
                // range bound check kept as compiled
                if ((long) 1 + 3 > 2147483647L) {
                    throw new IllegalArgumentException("Integer overflow");
                }
                // Kinds not named above, including those meant for accept and test, land here and
                // require an Observable argument.
                return observable2.zipWith(Observable.range(1, 3), ActionDispatcher.KIND_9).map(RxCallbackDispatcher.SECONDS_TIME_MAPPER::apply);
        }
    }

    @Override
    public Object map(Cursor cursor) {
        // Ignores kind and fills a new UserInfo from UserId and UserName. UserId is parsed as
        // base-16 text, so "ff" gives 255; hex above Long.MAX_VALUE throws NumberFormatException.
        Logger logger = NodeRepository.log;
        UserInfo userInfo = new UserInfo();
        userInfo.userId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("UserId")), 16);
        userInfo.userName = cursor.getString(cursor.getColumnIndexOrThrow("UserName"));
        return userInfo;
    }

    @Override
    public void accept(Object obj) {
        // Cases take different argument types: 3 an Event, 4 a database, 7, 8 and 11 a Boolean, 16
        // an Integer, 18 and 19 a Disposable, 27 a DstFile, and the rest a Throwable.
        switch (this.kind) {
            case 3:
                Journal.saveEvent((Event) obj);
                return;
            case 4:
                // Kind 4 receives the monitoring database itself and clears all its tables through
                // MonitoringJournal.
                MonitoringJournal.clearAllTables((MonitoringJournalDatabase) obj);
                return;
            case 7:
                Boolean bool = (Boolean) obj;
                NetworkMonitor.log.trace("network monitor event: {}", bool);
                return;
            case 8:
                Boolean bool2 = (Boolean) obj;
                Logger logger = NetworkMonitor.log;
                // Stops monitoring only when the flag is true and the screen is on; a false flag
                // or a screen that is off leaves the subscription running. A null flag throws
                // NullPointerException on unboxing.
                if (bool2 && ScreenReceiver.screenOn) {
                    NetworkMonitor.log.trace("stopNetworkMonitor");
                    ResourceUtils.close(NetworkMonitor.connectivitySubscription);
                    // Clearing the static field after closing leaves the closed subscription no
                    // longer reachable through NetworkMonitor.
                    NetworkMonitor.connectivitySubscription = null;
                    return;
                }
                return;
            case 11:
                Boolean bool3 = (Boolean) obj;
                CaltaLioClientApp.logger.info("S-RESPONSE: {}", bool3);
                VpnStatus.Companion companion = VpnStatus.Companion;
                // The audit event is posted only on a change to true. A stored null or false with
                // a new true posts, a stored true with a new true does not, and a new false or
                // null never posts.
                if (!Intrinsics.areEqual(VpnStatus.defaultTunnel, bool3) && bool3 != null && bool3.booleanValue()) {
                    Analytics.getDefault().post(new AuditLogEvent("", 3));
                }
                // Stored before publishing, so the static value agrees with the status pushed to
                // the relay.
                VpnStatus.defaultTunnel = bool3;
                BehaviorRelay<VpnStatus> updates = VpnStatus.updates;
                Boolean bool4 = VpnStatus.defaultProtection;
                Boolean bool5 = VpnStatus.defaultKeys;
                Boolean bool6 = VpnStatus.defaultReady;
                // The relay gets a new VpnStatus made from the stored protection and keys flags
                // plus the new tunnel value, and BehaviorRelay replays it to later subscribers.
                updates.accept(new VpnStatus(bool4, bool3, bool5));
                return;
            case 12:
                Throwable th = (Throwable) obj;
                RxNsdHelper.LOG.error("Register error", th);
                return;
            case 16:
                // Kind 16 passes an Integer to RollOutCenter.logDstRequest; any other type fails
                // the cast.
                RollOutCenter.logDstRequest((Integer) obj);
                return;
            case 18:
                Disposable disposable2 = (Disposable) obj;
                CaltaLioService.LOG.debug("Screen subscribed");
                return;
            case 19:
                Disposable disposable3 = (Disposable) obj;
                CaltaLioService.LOG.debug("PowerManager subscribed");
                return;
            case 20:
                Throwable th3 = (Throwable) obj;
                Logger logger3 = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError5:", th3);
                return;
            case 21:
                Throwable th4 = (Throwable) obj;
                Logger logger4 = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError1a:", th4);
                return;
            case 22:
                Throwable th5 = (Throwable) obj;
                Logger logger5 = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError6:", th5);
                return;
            case 23:
                Throwable th6 = (Throwable) obj;
                Logger logger6 = ConnectionCheckTask.LOG;
                CrashHandler.handleException("CCT: rx error 1", th6);
                return;
            case 24:
                Throwable th10 = (Throwable) obj;
                // Kind 24 only logs the error on the timer's logger and does not go through
                // CrashHandler.
                TimeoutTimer.log.error("Rx error", th10);
                return;
            case 25:
                Throwable th7 = (Throwable) obj;
                Logger logger10 = InstallActivity.LOG;
                CrashHandler.handleException("BKA:rx error", th7);
                return;
            case 27:
                DstFile dstFile = (DstFile) obj;
                Logger logger7 = DstFileViewModel.LOG;
                // Renames whichever thread delivers the file; a file named keys.dst gives
                // "Checking keys.dst". The name stays on that thread after the call returns.
                Thread.currentThread().setName("Checking " + dstFile.name);
                return;
            case 28:
                Throwable th9 = (Throwable) obj;
                Logger logger8 = DstFileViewModel.LOG;
                CrashHandler.handleException("DLVM:rx error 1", th9);
                return;
            default:
                // Every kind not named above, such as 2, 26 and 29, must receive a Throwable.
                Throwable th11 = (Throwable) obj;
                Logger logger9 = MainStatusFragment2.LOG;
                CrashHandler.handleException("StatusFragment:RxError1:", th11);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Kind 9 passes every status except CHECKING, and a null status throws
        // NullPointerException from equals. Every other kind keeps a retrofit Response only if
        // RollOutCenter.isNotPendingResponse accepts it.
        switch (this.kind) {
            case 9:
                ConnectionStatus connectionStatus = (ConnectionStatus) obj;
                Logger logger = PushNotificationRegistrar.LOG;
                return !connectionStatus.equals(ConnectionStatus.CHECKING);
            default:
                return RollOutCenter.isNotPendingResponse((retrofit2.Response) obj);
        }
    }

    @Override
    public boolean isAvailable() {
        // Ignores kind; available exactly when Utils.isCertified returns false.
        return !Utils.isCertified();
    }

    @Override
    public void unsubscribe() {
        // Logs the same debug line for every kind.
        CaltaLioService.LOG.debug("unsubscribe timeChanged events");
    }

    @Override
    public ReportSource create(String str, File file) {
        return new FileReport(str, file);
    }

    /**
     * The install screen's status observer: as its base screen says, a VPN status change moves the
     * screen on to the main screen; the install's own moves (as InstallViewModel reads them: no keys,
     * unpacking, configuring) are routed by the install's result.
     */
    public static void handle(Object event, InstallActivity activity) {
        InstallActivity.LOG.debug("Status changed: {}", event);
        // Casts the event to StatusChangedEvent and reads only its target state.
        ServiceState to = ((StatusChangedEvent) event).to;
        // These three target states leave the activity where it is; every other target, including
        // null, starts the main activity.
        if (to == ServiceState.NO_DST || to == ServiceState.UNMERGING
                || to == ServiceState.CONFIGURING) {
            return;
        }
        activity.startMainActivity();
    }
}
