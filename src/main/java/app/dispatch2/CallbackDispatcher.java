/*
 * Gathers many small callbacks into one class: each shared DISPATCH_n constant fixes a kind
 * number, and every interface method except extract switches on that number, with a default branch
 * taking any kind it does not list. The apply branches work on the database and turn cursor rows
 * into TransportContext lists. The accept branches persist journal records, log events, pass
 * stream errors to CrashHandler with a source tag, and update VpnStatus. VpnStatus's static
 * default fields and its updates relay are the only state the branches share; kinds 11 and 12 read
 * and write them. The run, extract, map and test methods log, read the target SDK, read a named
 * column, or return a flag.
 */
package app.dispatch2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.slf4j.Logger;

import app.audit.AuditLogEvent;
import app.binaries.ResourceUtils;
import app.connection2.ConnectionViewModel;
import app.core.NetworkMonitor;
import app.core.PushNotificationRegistrar;
import app.database.LogEntry;
import app.db.SupportDatabase;
import app.db.SupportStatement;
import app.db.export.NodeRepository;
import app.dst.DstFile;
import app.dst.DstFileViewModel;
import app.dispatch.EventStore;
import app.dispatch.SubscriptionHelper;
import app.function.IoConsumer;
import app.function.ValuePredicate;
import app.integrity.RegulationCheckEvent;
import app.integrity.RegulationCheckType;
import app.key.Analytics;
import app.lockout.LockoutTimer;
import app.nsd.RxNsdHelper;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.google.android.datatransport.runtime.TransportContext;
import app.settings2.CrashHandler;
import app.settings2.DeviceIdleMonitor;
import app.state.VpnStatus;
import app.statusui.MainStatusFragment2;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import app.task2.ConnectionCheckTask;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import kotlin.jvm.internal.Intrinsics;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.room.Profile;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

/**
 * Shared callback implementation; each instance serves the callback selected by {@code kind}.
 */
public final class CallbackDispatcher implements EventStore.Function, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor, IoConsumer,
        ValuePredicate, NodeRepository.RowMapper, Runnable {

    /**
     * Each constant holds nothing but its final kind, so one instance can be handed to any number
     * of callers at once. Calling a method whose switch has no case for that kind runs its default
     * branch: DISPATCH_5.run() logs "unsubscribe Done events", and DISPATCH_0.accept(x) treats x
     * as a Throwable.
     */
    public static final CallbackDispatcher DISPATCH_0 = new CallbackDispatcher(0);
    public static final CallbackDispatcher DISPATCH_1 = new CallbackDispatcher(1);
    public static final CallbackDispatcher DISPATCH_2 = new CallbackDispatcher(2);
    public static final CallbackDispatcher DISPATCH_3 = new CallbackDispatcher(3);
    public static final CallbackDispatcher DISPATCH_4 = new CallbackDispatcher(4);
    public static final CallbackDispatcher DISPATCH_5 = new CallbackDispatcher(5);
    public static final CallbackDispatcher DISPATCH_6 = new CallbackDispatcher(6);
    public static final CallbackDispatcher DISPATCH_7 = new CallbackDispatcher(7);
    public static final CallbackDispatcher DISPATCH_8 = new CallbackDispatcher(8);
    public static final CallbackDispatcher DISPATCH_9 = new CallbackDispatcher(9);
    public static final CallbackDispatcher DISPATCH_10 = new CallbackDispatcher(10);
    public static final CallbackDispatcher DISPATCH_11 = new CallbackDispatcher(11);
    public static final CallbackDispatcher DISPATCH_12 = new CallbackDispatcher(12);
    public static final CallbackDispatcher DISPATCH_13 = new CallbackDispatcher(13);
    public static final CallbackDispatcher DISPATCH_14 = new CallbackDispatcher(14);
    public static final CallbackDispatcher DISPATCH_15 = new CallbackDispatcher(15);
    public static final CallbackDispatcher DISPATCH_16 = new CallbackDispatcher(16);
    public static final CallbackDispatcher DISPATCH_17 = new CallbackDispatcher(17);
    public static final CallbackDispatcher DISPATCH_18 = new CallbackDispatcher(18);
    public static final CallbackDispatcher DISPATCH_19 = new CallbackDispatcher(19);
    public static final CallbackDispatcher DISPATCH_20 = new CallbackDispatcher(20);
    public static final CallbackDispatcher DISPATCH_21 = new CallbackDispatcher(21);
    public static final CallbackDispatcher DISPATCH_22 = new CallbackDispatcher(22);
    public static final CallbackDispatcher DISPATCH_23 = new CallbackDispatcher(23);
    public static final CallbackDispatcher DISPATCH_24 = new CallbackDispatcher(24);
    public static final CallbackDispatcher DISPATCH_25 = new CallbackDispatcher(25);
    public static final CallbackDispatcher DISPATCH_26 = new CallbackDispatcher(26);
    public static final CallbackDispatcher DISPATCH_27 = new CallbackDispatcher(27);
    public static final CallbackDispatcher DISPATCH_28 = new CallbackDispatcher(28);
    public static final CallbackDispatcher DISPATCH_29 = new CallbackDispatcher(29);

    /**
     * Set once in the constructor and read by every switch below; any int is accepted, and values
     * outside 0 to 29 simply reach the default branches.
     */
    public final int kind;

    public CallbackDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(@NonNull Object p) {
        // How p is cast depends on the kind; passing a value of another type raises
        // ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                return ((SupportDatabase) p).getAttachedDbs();
            case 1:
                return ((SupportStatement) p).executeUpdateDelete();
            // Kind 2 never returns a value: it always throws SynchronizationException with the
            // fixed timeout message and the given error as its cause.
            case 2: {
                Throwable error = (Throwable) p;
                Encoding encoding = SubscriptionHelper.ENCODING;
                throw new SynchronizationException("Timed out while trying to open db.", error);
            }
            // Every kind other than 0, 1 and 2 lands here and reads p as a Cursor, building one
            // TransportContext per remaining row. Column 0 is not read, and the cursor is neither
            // rewound nor closed, so closing it stays with the caller. An empty cursor yields an
            // empty list.
            default: {
                Cursor cursor = (Cursor) p;
                Encoding encoding = SubscriptionHelper.ENCODING;
                ArrayList arrayList = new ArrayList<>();

                // moveToNext advances from the cursor's current position, so rows the caller has
                // already passed are skipped; on a fresh cursor it starts at the first row.
                while (cursor.moveToNext()) {
                    TransportContext.Builder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    Priority value = PriorityMapping.valueOf(cursor.getInt(2));
                    builder.setPriority(value);
                    String base64 = cursor.getString(3);
                    // A null column 3 leaves the extras null instead of decoding. Otherwise the
                    // text is decoded with flag 0 (Base64.DEFAULT), so "AQI=" becomes the two
                    // bytes 1 and 2.
                    builder.setExtras(base64 == null ? null : Base64.decode(base64, 0));

                    Object route = builder.build();
                    arrayList.add(route);
                }

                return arrayList;
            }
        }
    }

    @Override
    public final void accept(@NonNull Object p) {
        // Kinds 5 and 6 hand the record straight to the journal classes; most other kinds take a
        // Throwable and pass it to CrashHandler with a tag naming where it came from.
        switch (this.kind) {
            case 5:
                Journal.saveProfile((Profile) p);
                return;
            case 6:
                MonitoringJournal.persistEvent((LogEntry) p);
                return;
            case 7: {
                Throwable error = (Throwable) p;
                Logger logger = DeviceIdleMonitor.logger;
                CrashHandler.handleException("PMH: rx error", error);
                return;
            }
            case 8: {
                Intent intent = (Intent) p;
                NetworkMonitor.log.trace("Network change INTENT: {}", intent);
                return;
            }
            case 10: {
                Throwable error = (Throwable) p;
                Logger logger = PushNotificationRegistrar.LOG;
                CrashHandler.handleException("PushNotifications:RxError:", error);
                return;
            }
            // Stores the new ready flag in VpnStatus.defaultReady, then emits a VpnStatus built
            // from the stored protection, tunnel and keys values. The ready value is not one of
            // the constructor arguments, so it is kept only in the static field.
            case 11: {
                Boolean ready = (Boolean) p;
                CaltaLioClientApp.logger.info("KWB-RESPONSE: {}", ready);
                VpnStatus.Companion companion = VpnStatus.Companion;
                VpnStatus.defaultReady = ready;
                // updates is a BehaviorRelay, so each accepted status replaces the one replayed to
                // new subscribers.
                BehaviorRelay<VpnStatus> updates = VpnStatus.updates;
                Boolean protection = VpnStatus.defaultProtection;
                Boolean tunnel = VpnStatus.defaultTunnel;
                Boolean keys = VpnStatus.defaultKeys;
                updates.accept(new VpnStatus(protection, tunnel, keys));
                return;
            }
            case 12: {
                Boolean secure = (Boolean) p;
                CaltaLioClientApp.logger.info("M-RESPONSE: {}", secure);
                VpnStatus.Companion companion = VpnStatus.Companion;
                // The audit event is logged only when secure is true and differs from the stored
                // defaultKeys. For example, stored null or false with secure true logs once, while
                // a repeated true or any false logs nothing. areEqual is null-safe, and this check
                // must run before defaultKeys is overwritten below, or the two would always
                // compare equal.
                if (!Intrinsics.areEqual(VpnStatus.defaultKeys, secure) && secure != null && secure) {
                    AuditLogEvent event = new AuditLogEvent("", 4);
                    Analytics analytics = Analytics.getInstance();
                    analytics.log(event);
                }

                VpnStatus.defaultKeys = secure;
                BehaviorRelay<VpnStatus> updates = VpnStatus.updates;
                Boolean protection = VpnStatus.defaultProtection;
                Boolean tunnel = VpnStatus.defaultTunnel;
                Boolean ready = VpnStatus.defaultReady;
                // keys in the emitted status is the new secure value; protection and tunnel come
                // from the stored defaults, and the ready value read just above is not passed on.
                updates.accept(new VpnStatus(protection, tunnel, secure));
                return;
            }
            case 13: {
                Throwable error = (Throwable) p;
                LockoutTimer.LOG.error("Countdown timer: RX error: ", error);
                return;
            }
            case 14: {
                Throwable error = (Throwable) p;
                RxNsdHelper.LOG.error("Discover error", error);
                return;
            }
            case 17: {
                Throwable error = (Throwable) p;
                // Clears the shared running flag, then logs the error and sends a
                // RegulationCheckEvent to analytics.
                RegulationCheckType.running = false;
                RegulationCheckType.LOG.error("RX error during regulation checks", error);
                RegulationCheckEvent event = new RegulationCheckEvent();
                Analytics.getInstance().log(event);
                return;
            }
            case 18: {
                Integer id = (Integer) p;
                RollOutCenter.logDstLoad(id);
                return;
            }
            case 19: {
                Throwable error = (Throwable) p;
                Logger logger = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService: RxError8:", error);
                return;
            }
            case 21: {
                Throwable error = (Throwable) p;
                Logger logger = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError2:", error);
                return;
            }
            case 22: {
                Throwable error = (Throwable) p;
                Logger logger = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError4:", error);
                return;
            }
            case 25: {
                Throwable error = (Throwable) p;
                Logger logger = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError7:", error);
                return;
            }
            case 26: {
                Throwable error = (Throwable) p;
                Logger logger = ConnectionCheckTask.LOG;
                CrashHandler.handleException("CCT: rx error 2", error);
                return;
            }
            case 27: {
                DstFile file = (DstFile) p;
                // file.toString() is evaluated before the trace call, even when trace logging is
                // off, and throws NullPointerException if p is null.
                DstFileViewModel.LOG.trace("check start {}", file.toString());
                return;
            }
            case 28: {
                Throwable error = (Throwable) p;
                Logger logger = MainStatusFragment2.LOG;
                CrashHandler.handleException("StatusFragment:RxError2:", error);
                return;
            }
            // Any kind not listed above lands here, including kinds that other methods handle such
            // as 9, 15 or 20, and its value is cast to Throwable and reported under the CCVM tag.
            default: {
                Throwable error = (Throwable) p;
                Logger logger = ConnectionViewModel.LOG;
                CrashHandler.handleException("CCVM: rx error", error);
                return;
            }
        }
    }

    @Override
    public final void run() {
        // Kind 20 logs the idle-mode message; every other kind logs the Done message.
        switch (this.kind) {
            case 20:
                CaltaLioService.LOG.debug("unsubscribe idleMode events");
                return;
            default:
                CaltaLioService.LOG.debug("unsubscribe Done events");
                return;
        }
    }

    @Override
    @NonNull
    public final String extract(@NonNull Object p) {
        // Ignores kind, so every instance gives the same result. A context targeting SDK 33 yields
        // "33"; a null ApplicationInfo yields an empty string rather than throwing.
        Context context = (Context) p;
        ApplicationInfo appInfo = context.getApplicationInfo();
        return appInfo != null ? String.valueOf(appInfo.targetSdkVersion) : "";
    }

    @Override
    public final Object map(@NonNull Cursor p) {
        Cursor cursor;
        // Reads one column of the cursor's current row without moving it: kind 15 takes Name and
        // every other kind takes Address. getColumnIndexOrThrow raises IllegalArgumentException
        // when the column is absent.
        switch (this.kind) {
            case 15: {
                cursor = p;
                Logger logger = NodeRepository.log;
                return cursor.getString(cursor.getColumnIndexOrThrow("Name"));
            }
            default: {
                cursor = p;
                Logger logger = NodeRepository.log;
                return cursor.getString(cursor.getColumnIndexOrThrow("Address"));
            }
        }
    }

    @Override
    public final boolean test(@NonNull Object p) {
        // Kind 9 returns the Boolean as given; a null p fails with NullPointerException when
        // unboxed.
        switch (this.kind) {
            case 9: {
                Boolean value = (Boolean) p;
                Logger logger = NetworkMonitor.log;
                return value;
            }
            // Every other kind ignores the string and returns the result of
            // DNSProxyChecker.getActivePrivateDNS().
            default: {
                String value = (String) p;
                Logger logger = CaltaLioService.LOG;
                return DNSProxyChecker.getActivePrivateDNS();
            }
        }
    }
}
