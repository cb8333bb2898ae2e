/*
 * Groups many small, unrelated callbacks into one class. Each shared constant is an instance
 * tagged with a kind number, and the methods that switch on that number use it to pick their
 * handler, so one object can be passed wherever any of the implemented interfaces is expected. The
 * handlers log Rx errors through the crash handler, apply changed sync settings and publish the
 * safety check result into the VPN status relay. Others compute push-registration retry delays,
 * map a host row from a cursor and filter server entries. Methods without a switch ignore the kind
 * and behave the same for every instance.
 */
package app.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import androidx.fragment.app.Fragment;

import app.applist.AppListViewModel;
import app.audit.AuditLogEvent;
import app.binaries.ResourceUtils;
import app.core.NetworkMonitor;
import app.core.PushNotificationRegistrar;
import app.core.SystemStatusMonitor;
import app.database.ReportInfo;
import app.database.SyncSettings;
import app.db.export.NodeRepository;
import app.debug.ToolbarFragment;
import app.diagnostics.FileReport;
import app.diagnostics.ReportSource;
import app.dst.DstFile;
import app.dst.DstFileViewModel;
import app.function.IoConsumer;
import app.function.Transform;
import app.function.ValuePredicate;
import app.key.Analytics;
import app.monitor2.StatusAwaiter;
import app.nvs.sync.NvsSyncManager;
import app.report.ReportBuilder;
import app.roc.RocPage;
import roc.download.RocDownloadKeysFragment;
import app.roc2.RocCheckPresenter;
import app.roc2.ServerEntry;
import app.safetynet.SafetyNetResult;
import app.settings2.CrashHandler;
import app.state.VpnStatus;
import app.task2.ConnectionCheckTask;
import callbacks.CallbackRegistry;
import com.jakewharton.rxrelay2.BehaviorRelay;
import kotlin.jvm.internal.Intrinsics;
import vpn.task.HostRecord;
import vpn.task.IpAddressUtil;

import java.io.File;
import java.util.Objects;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment;

public final class ActionDispatcher implements EventStore.Function, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor, CallbackRegistry.Callback, IoConsumer, StatusAwaiter.ResultTypes, io.reactivex.rxjava3.functions.BiFunction, NodeRepository.RowMapper, ReportBuilder.CollectorFactory, Transform, RocPage.PageFragmentFactory, ValuePredicate {
    /**
     * Instances differ only in kind. A constant's number must match a case in the method it is
     * handed to, or that method's default branch runs instead.
     */
    public static final ActionDispatcher KIND_1 = new ActionDispatcher(1);
    public static final ActionDispatcher JOURNAL_DUMP = new ActionDispatcher(2);
    public static final ActionDispatcher INVENTORY_PERSIST = new ActionDispatcher(3);
    public static final ActionDispatcher SYNC_SETTINGS_CHANGE = new ActionDispatcher(4);
    public static final ActionDispatcher KIND_5 = new ActionDispatcher(5);
    public static final ActionDispatcher NET_RX_ERROR = new ActionDispatcher(6);
    public static final ActionDispatcher SYNC_COMMAND_RX_ERROR = new ActionDispatcher(7);
    public static final ActionDispatcher PUSH_RX_ERROR = new ActionDispatcher(8);
    public static final ActionDispatcher KIND_9 = new ActionDispatcher(9);
    public static final ActionDispatcher SAFETY_RESPONSE = new ActionDispatcher(10);
    public static final ActionDispatcher KIND_11 = new ActionDispatcher(11);
    public static final ActionDispatcher KIND_12 = new ActionDispatcher(12);
    public static final ActionDispatcher TRAFFIC_TIMEOUT_UNSUBSCRIBE = new ActionDispatcher(13);
    public static final ActionDispatcher TRAFFIC_TIMEOUT_THRESHOLD = new ActionDispatcher(14);
    public static final ActionDispatcher KIND_15 = new ActionDispatcher(15);
    public static final ActionDispatcher TOOLBAR_RX_ERROR = new ActionDispatcher(16);
    public static final ActionDispatcher APP_LIST_RX_ERROR = new ActionDispatcher(17);
    public static final ActionDispatcher CHECK_DONE = new ActionDispatcher(18);
    public static final ActionDispatcher KIND_19 = new ActionDispatcher(19);
    public static final ActionDispatcher KIND_20 = new ActionDispatcher(20);
    public static final ActionDispatcher KIND_21 = new ActionDispatcher(21);
    public static final ActionDispatcher KIND_22 = new ActionDispatcher(22);
    /**
     * Selector read by accept, apply(Object) and onUnsubscribe. It is fixed at construction, so
     * one instance always takes the same branch.
     */
    public final int kind;

    public ActionDispatcher(int i) {
        this.kind = i;
    }

    @Override // app.function.IoConsumer
    public final void accept(Object obj) {
        // The argument's runtime type depends on the kind (Integer, ReportInfo, SyncSettings,
        // Throwable, SafetyNetResult, Long or Pair), and a wrong type fails at the cast.
        switch (this.kind) {
            case 2:
                Journal.onDumpRequested((Integer) obj);
                return;
            case 3:
                MonitoringJournal.persistInventory((ReportInfo) obj);
                return;
            case 4:
                SyncSettings instance = (SyncSettings) obj;
                NvsSyncManager nvsSyncManager = NvsSyncManager.INSTANCE;
                // Freshly loaded stored settings are compared with the pushed value to catch a
                // change that did not go through the store.
                SyncSettings loadSettings = nvsSyncManager.loadSettings();
                // A mismatch is only logged; the pushed value is still applied below.
                if (!Intrinsics.areEqual(loadSettings, instance)) {
                    NvsSyncManager.logger.error("Unexpected sync settings change: {} <-> {}", loadSettings, instance);
                }
                SyncSettings syncSettings = NvsSyncManager.lastSettings;
                // lastSettings must have been set before the first change arrives; if it is still
                // null, this throws instead of applying the change.
                if (syncSettings == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lastSettings");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(instance, "new");
                NvsSyncManager.lastSettings = instance;
                NvsSyncManager.logger.debug("Settings changed:\n{} ->\n{}", syncSettings, instance);
                int sendingPeriodMin = syncSettings.sendingPeriodMin;
                int sendingPeriodMin2 = instance.sendingPeriodMin;
                // Only a change in sending period reconfigures the worker; for example, going from
                // 15 to 30 minutes relaunches it, while other field changes are only logged.
                if (sendingPeriodMin != sendingPeriodMin2) {
                    NvsSyncManager.logger.info("NVS sync period changed from {} to {}, reconfigure worker", Integer.valueOf(sendingPeriodMin), Integer.valueOf(sendingPeriodMin2));
                    nvsSyncManager.launchReconfigureWorker();
                    return;
                }
                return;
            case 6:
                Throwable netError = (Throwable) obj;
                Logger networkLog = NetworkMonitor.log;
                // Rx stream errors from several components go to the crash handler, each tagged
                // with a short prefix so the reports can be told apart.
                CrashHandler.handleException("NET: rx error 1", netError);
                return;
            case 7:
                Throwable syncError = (Throwable) obj;
                // The sync command error is only logged at error level and is not passed to the
                // crash handler.
                SystemStatusMonitor.LOG.error("Sync command rx error", syncError);
                return;
            case 8:
                Throwable pushError = (Throwable) obj;
                Logger pushLog = PushNotificationRegistrar.LOG;
                CrashHandler.handleException("PN: rx error 1", pushError);
                return;
            case 10:
                SafetyNetResult result = (SafetyNetResult) obj;
                CaltaLioClientApp.logger.info("SAFETY RESPONSE: ctsProfileMatch={}", result.ctsProfileMatch);
                final VpnStatus.Companion companion = VpnStatus.Companion;
                final Boolean ctsProfileMatch = result.ctsProfileMatch;
                // An audit event is tracked only when the value changes to an explicit false. For
                // example, stored null and new false tracks one, stored false and new false does
                // not, and a new null never does.
                if (!Intrinsics.areEqual(VpnStatus.defaultProtection, ctsProfileMatch) && ctsProfileMatch != null && !ctsProfileMatch) {
                    Analytics.getInstance().track(new AuditLogEvent(2, 1));
                }
                // The stored default is updated before publishing, so later readers of VpnStatus
                // see the same value that the relay emits.
                VpnStatus.defaultProtection = ctsProfileMatch;
                BehaviorRelay<VpnStatus> updates = VpnStatus.updates;
                Boolean defaultTunnel = VpnStatus.defaultTunnel;
                Boolean defaultKeys = VpnStatus.defaultKeys;
                Boolean defaultReady = VpnStatus.defaultReady;
                // Subscribers of the relay receive a status built from the new match flag plus the
                // current tunnel and keys defaults.
                updates.accept(new VpnStatus(ctsProfileMatch, defaultTunnel, defaultKeys));
                return;
            case 14:
                Long thresholdSeconds = (Long) obj;
                CaltaLioService.LOG.warn("User traffic timeout VPN shutdown threshold reached! {} sec", thresholdSeconds);
                return;
            case 16:
                Throwable toolbarError = (Throwable) obj;
                Logger toolbarLog = ToolbarFragment.log;
                CrashHandler.handleException("TSF: Rx error", toolbarError);
                return;
            case 17:
                Throwable appListError = (Throwable) obj;
                Logger appListLog = AppListViewModel.LOG;
                CrashHandler.handleException("ALVM: rx error", appListError);
                return;
            case 18:
                android.util.Pair pair = (android.util.Pair) obj;
                // The pair's first element is the checked DstFile; the second element is not read.
                DstFileViewModel.LOG.trace("check done {}", ((DstFile) pair.first).toString());
                return;
            // Every kind without its own case lands here and must receive a Throwable, which is
            // reported under the network-info tag.
            default:
                Throwable networkInfoError = (Throwable) obj;
                CrashHandler.handleException("NetworkInfoFragment:RxError1:", networkInfoError);
                return;
        }
    }

    @Override // app.function.Transform
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Cursor) obj).moveToNext();
            default:
                // The incoming tick value is ignored; only the current time matters.
                Long it = (Long) obj;
                Logger logger = LinearProgressBar.log;
                ConnectionCheckTask connectionCheckTask = ConnectionCheckTask.getInstance();
                Objects.requireNonNull(connectionCheckTask);
                // Returns milliseconds since the last connection check, truncated to int. For
                // example, now 10000 and last check 7500 gives 2500.
                return Integer.valueOf((int) (System.currentTimeMillis() - connectionCheckTask.lastCheckTime));
        }
    }

    @Override
    public final void onUnsubscribe() {
        // Kind 13 labels the traffic-timeout stream; any other kind logs the CC events message.
        switch (this.kind) {
            case 13:
                CaltaLioService.LOG.debug("unsubscribe user traffic timeout events");
                return;
            default:
                CaltaLioService.LOG.debug("unsubscribe CC events");
                return;
        }
    }

    @Override
    public final String extract(Object obj) {
        Context context = (Context) obj;
        int i = Build.VERSION.SDK_INT;
        // Checks run in order and the first match wins, so a device reporting both television and
        // watch features yields "tv".
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        // The embedded check runs only on API level 26 or later; a device matching none of the
        // features yields an empty string.
        return i >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
    }

    @Override
    public final ReportSource create(String str, File file) {
        // A new report source is built on every call from the given name and file.
        return new FileReport(str, file);
    }

    @Override // io.reactivex.rxjava3.functions.BiFunction
    public final Object apply(Object obj, Object obj2) {
        Throwable error = (Throwable) obj;
        Integer num = (Integer) obj2;
        Logger logger = PushNotificationRegistrar.LOG;
        // The delay grows as 3 to the power of the attempt number, giving 1, 3, 9 and 27 seconds
        // for attempts 0 to 3.
        long pow = (long) Math.pow(3.0d, num.intValue());
        // At attempt 4 the delay would be 81 seconds, at or above 60, so the original error is
        // rethrown wrapped and retrying ends.
        if (pow >= 60) {
            throw new RuntimeException(error);
        }
        PushNotificationRegistrar.LOG.error("PUSH registration failure ({}), retry may be scheduled in {} seconds", error, Long.valueOf(pow));
        return Long.valueOf(pow);
    }

    @Override
    public final Object map(Cursor cursor) {
        Logger logger = NodeRepository.log;
        // Both _id and CoordinatorId are stored as hexadecimal text; for example, "1a2b" parses to
        // 6699. A missing column throws IllegalArgumentException and non-hex text throws
        // NumberFormatException.
        HostRecord hostRecord = new HostRecord(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")), 16), cursor.getString(cursor.getColumnIndexOrThrow("Name")));
        hostRecord.ip = IpAddressUtil.resolveAddress(cursor.getString(cursor.getColumnIndexOrThrow("Address")));
        hostRecord.serial = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("CoordinatorId")), 16);
        // The TcpTunnelPort column is stored in flags as is.
        hostRecord.flags = cursor.getInt(cursor.getColumnIndexOrThrow("TcpTunnelPort"));
        // Integer columns become booleans by treating any non-zero value as true.
        hostRecord.hidden = cursor.getInt(cursor.getColumnIndexOrThrow("Broadcast")) != 0;
        hostRecord.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("HaveKeys")) != 0;
        return hostRecord;
    }

    @Override // app.roc.RocPage.PageFragmentFactory
    public final Fragment createFragment() {
        // A new fragment instance is created for every page request.
        return new RocDownloadKeysFragment();
    }

    @Override // app.function.ValuePredicate
    public final boolean test(Object obj) {
        ServerEntry serverEntry = (ServerEntry) obj;
        Logger logger = RocCheckPresenter.LOG;
        // Only addresses longer than two characters pass; "ab" is rejected and "abc" accepted.
        return serverEntry.address.length() > 2;
    }
}
