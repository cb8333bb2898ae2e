/*
 * Packs many small RxJava, Tasks, SQLite and await callbacks into one class, and the mode stored
 * at construction picks each behavior. The static block creates one shared instance per mode from
 * 0 to 29. apply, accept and test each switch on mode, and a mode without its own case falls to
 * that method's default branch. So a constant only has a distinct meaning for the interface method
 * its caller uses. run, d, e, onFailure, extract, callback and map ignore mode.
 */
package fcm.transport;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import api.response.ApiResponse;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import async2.AwaitResult;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;
import app.connection.TaskState;
import app.core.NetworkMonitor;
import core.NetworkTimer;
import app.debug.CryptoBenchmarkFragment;
import app.dns.DnsViewModel;
import app.db.export.ExportDbHelper;
import app.network.NetworkEventLog;
import app.nsd.RxNsdHelper;
import app.settings2.CrashHandler;
import settings.DataHolder;
import app.settings2.ServerMessageInfo;
import state.StateObserver;
import app.status2.ClientStatusService;
import app.nvs.sync.NvsSyncManager;
import app.task2.ConnectionCheckTask;
import app.task2.IplirdTask;
import app.ui.AppUpdateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.room.JournalDatabase;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public final class RxCallbackDispatcher implements Function<Object, Object>, io.reactivex.rxjava3.functions.Function<Object, Object>, LibraryVersionComponent.VersionExtractor<Object>, Consumer<Object>, Predicate<Object>, Action,
                                                  SQLiteDatabase.CustomFunction, OnFailureListener, AwaitResult.Mapper<Object, Void>
{
    /**
     * Only the mode given in the static block decides what a constant does. For example,
     * DEFAULT_ERROR_HANDLER (mode 0) reaches the default branch of apply, accept and test.
     */
    public static final RxCallbackDispatcher DEFAULT_ERROR_HANDLER;
    public static final RxCallbackDispatcher TIMEOUT_ERROR_MAPPER;
    public static final RxCallbackDispatcher CURSOR_BLOB_MERGER;
    public static final RxCallbackDispatcher RX_FALLBACK_MAPPER;
    public static final RxCallbackDispatcher JOURNAL_ERROR_CONSUMER;
    public static final RxCallbackDispatcher MONITORING_ERROR_CONSUMER;
    public static final RxCallbackDispatcher RX_ERROR_LOGGER;
    public static final RxCallbackDispatcher ENABLED_FILTER;
    public static final RxCallbackDispatcher IDENTITY_FILTER;
    public static final RxCallbackDispatcher BOOLEAN_FILTER;
    public static final RxCallbackDispatcher SDK_VERSION_CONSUMER;
    public static final RxCallbackDispatcher FALSE_MAPPER;
    public static final RxCallbackDispatcher DATA_FIELD_MAPPER;
    public static final RxCallbackDispatcher SECONDS_TIME_MAPPER;
    public static final RxCallbackDispatcher SAFETY_ERROR_LOGGER;
    public static final RxCallbackDispatcher REGISTER_LOGGER;
    public static final RxCallbackDispatcher ERROR_CONSUMER_16;
    public static final RxCallbackDispatcher SIH_ERROR_LOGGER;
    public static final RxCallbackDispatcher ERROR_CONSUMER_18;
    public static final RxCallbackDispatcher ROLL_OUT_CONSUMER;
    public static final RxCallbackDispatcher ERROR_CONSUMER_20;
    public static final RxCallbackDispatcher ERROR_CONSUMER_21;
    public static final RxCallbackDispatcher ERROR_CONSUMER_22;
    public static final RxCallbackDispatcher ERROR_CONSUMER_23;
    public static final RxCallbackDispatcher ERROR_CONSUMER_24;
    public static final RxCallbackDispatcher ERROR_CONSUMER_25;
    public static final RxCallbackDispatcher ERROR_CONSUMER_26;
    public static final RxCallbackDispatcher ERROR_CONSUMER_27;
    public static final RxCallbackDispatcher ERROR_CONSUMER_28;
    public static final RxCallbackDispatcher ERROR_CONSUMER_29;
    /**
     * Read by apply, accept and test; it is final, so each shared instance keeps one behavior.
     */
    public final int mode;

    public RxCallbackDispatcher(int mode)
    {
        this.mode = mode;
    }

    /**
     * Logs the same debug line on every call, whatever the mode.
     */
    @Override
    public final void run()
    {
        CaltaLioService.logger.debug("unsubscribe Screen events");
    }

    /**
     * Wraps the message and file in a new FileReport; nothing is read from the file here.
     */
    public final app.diagnostics.ReportSource d(String msg, File path)
    {
        return new app.diagnostics.FileReport(msg, path);
    }

    public final Object e(Object model)
    {
        // The result is always null. (The library type the model was cast to, yd.p_2, is not identified.)
        Object value = model;
        return null;
    }

    /**
     * Mode 1 throws, 2 merges cursor blobs, and 11 to 13 map values. Every other mode treats the
     * input as a Throwable for RollOutCenter.mapError.
     */
    @Override
    public final Object apply(Object model)
    {
        switch (this.mode)
        {
            case 1:
            {
                Encoding encoding = Encoding.of("proto");
                // Mode 1 never returns: the input becomes the cause of a SynchronizationException,
                // so an upstream error surfaces as this exception.
                throw new SynchronizationException("Timed out while trying to acquire the lock.", (Throwable) model);
            }

            case 2:
            {
                // Concatenates the first blob column of every row
                Cursor cursor = (Cursor) model;
                Encoding encoding = Encoding.of("proto");
                ArrayList list = new ArrayList<>();
                int total = 0;
                // The first pass collects blobs and sums their lengths so the result is allocated
                // once. For example, blobs of 3 and 5 bytes give total 8, and the copy loop places
                // them at offsets 0 and 3.
                while (cursor.moveToNext())
                {
                    byte[] blob = cursor.getBlob(0);
                    list.add(blob);
                    total += blob.length;
                }
                // With no rows, total is 0 and an empty array is returned, not null.
                byte[] result = new byte[total];
                int offset = 0;
                for (int index = 0; index < list.size(); index++)
                {
                    byte[] chunk = (byte[]) list.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }

            case 11:
            {
                // The input is cast to List but its contents are not read; mode 11 always yields
                // Boolean.FALSE.
                List list = (List) model;
                Logger logger = NetworkMonitor.logger;
                return Boolean.FALSE;
            }

            case 12:
                // A null DataHolder throws NullPointerException here.
                return ((DataHolder) model).data;

            case 13:
            {
                // Turns a count of seconds into a one-shot timer on the computation scheduler; for
                // example, 5 emits once after five seconds. A null Long fails on unboxing.
                Long seconds = (Long) model;
                Logger logger = NetworkTimer.logger;
                long longValue = seconds;
                TimeUnit unit = TimeUnit.SECONDS;
                return Observable.timer(longValue, unit, Schedulers.computation());
            }

            default:
                // Reached by modes 0, 3 to 10 and 14 to 29.
                return RollOutCenter.mapError((Throwable) model);
        }
    }

    /**
     * Failures whose message contains ERROR_API_NOT_AVAILABLE are only traced. All others,
     * including those with a null message, are logged as errors with the stack trace.
     */
    @Override
    public final void onFailure(Exception model)
    {
        Logger logger = AppUpdateActivity.LOG;
        Intrinsics.checkNotNullParameter(model, "it");
        String msg = model.getMessage();
        if (msg != null && msg.contains("ERROR_API_NOT_AVAILABLE"))
        {
            logger.trace("App update check failed: {}", msg);
            return;
        }
        logger.error("App update check failed", model);
    }

    /**
     * Every mode without its own branch, for example 16, 18 or 29, casts the input to Throwable
     * and reports it under the DLVM tag.
     */
    @Override
    public final void accept(Object model)
    {
        switch (this.mode)
        {
            case 4:
                Journal.clearAllTables((JournalDatabase) model);
                return;

            case 5:
                MonitoringJournal.onUpdateInventoryError((Throwable) model);
                return;

            case 6:
                NvsSyncManager.logger.error("rx error", (Throwable) model);
                return;

            case 10:
            {
                NetworkMonitor monitor = (NetworkMonitor) model;
                Logger logger = NetworkMonitor.logger;
                int sdk = Build.VERSION.SDK_INT;
                // The current network is recorded only below API 24 or exactly on API 28; on API
                // 26, for example, nothing happens.
                if (sdk < 24 || sdk == 28) {
                    NetworkEventLog.INSTANCE.recordCurrentNetwork(monitor);
                }
                return;
            }

            case 14:
                CaltaLioClientApp.logger.error("rx safety error", (Throwable) model);
                return;

            case 15:
                // String concatenation prints a null input as null rather than throwing.
                RxNsdHelper.LOG.info("Register successfully " + model);
                return;

            case 17:
            {
                Logger logger = ClientStatusService.LOG;
                // The CrashHandler branches differ only in the tag passed, which is what tells
                // their reports apart.
                CrashHandler.handleException("SIH: rx error 1a", (Throwable) model);
                return;
            }

            case 19:
                // Mode 19 receives an ApiResponse rather than an error.
                RollOutCenter.logWaitingDstCode((ApiResponse) model);
                return;

            case 23:
            {
                Logger logger = CaltaLioService.logger;
                CrashHandler.handleException("CaltaLioService:RxError3:", (Throwable) model);
                return;
            }

            case 25:
            {
                Logger logger = CaltaLioService.logger;
                CrashHandler.handleException("CaltaLioService:RxError6:", (Throwable) model);
                return;
            }

            case 28:
            {
                CryptoBenchmarkFragment.Companion block = CryptoBenchmarkFragment.Companion;
                CrashHandler.handleException("IF: Rx error", (Throwable) model);
                return;
            }

            default:
            {
                Logger logger = DnsViewModel.logger;
                CrashHandler.handleException("DLVM:rx error", (Throwable) model);
                return;
            }
        }
    }

    /**
     * Spaces and slashes in the installer name become underscores, for example a b/c gives a_b_c.
     * With no recorded installer the result is an empty string.
     */
    @Override
    public final String extract(Object model)
    {
        Context context = (Context) model;
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return (installerPackageName != null) ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
    }

    @Override
    public final String callback(String[] args)
    {
        Logger logger = ExportDbHelper.logger;
        return ((args == null) || (args.length == 0)) ? null : args[0].toUpperCase();
    }

    /**
     * Modes other than 7 and 24 unbox the input Boolean as mode 9 does, so a null input throws
     * NullPointerException.
     */
    @Override
    public final boolean test(Object model)
    {
        switch (this.mode)
        {
            case 7:
                return ((ServerMessageInfo) model).received;

            case 9:
            {
                Boolean value = (Boolean) model;
                Logger logger = StateObserver.logger;
                return value;
            }

            case 24:
            {
                String name = (String) model;
                Logger logger = CaltaLioService.logger;
                // The name is ignored; the result depends on IplirdTask's shared status at the
                // moment of the test.
                return IplirdTask.instance.status == TaskState.TASK_RUNNING;
            }

            default:
            {
                Boolean value = (Boolean) model;
                Logger logger = ConnectionCheckTask.logger;
                return value;
            }
        }
    }

    /** As the mapper of an await (IDENTITY_FILTER): the awaited event carries no result. */
    @Override
    public final Void map(Object event)
    {
        return null;
    }

    /**
     * All thirty instances are created once at class load, and changing a mode here changes that
     * constant's branch in every method.
     */
    static
    {
        DEFAULT_ERROR_HANDLER = new RxCallbackDispatcher(0);
        TIMEOUT_ERROR_MAPPER = new RxCallbackDispatcher(1);
        CURSOR_BLOB_MERGER = new RxCallbackDispatcher(2);
        RX_FALLBACK_MAPPER = new RxCallbackDispatcher(3);
        JOURNAL_ERROR_CONSUMER = new RxCallbackDispatcher(4);
        MONITORING_ERROR_CONSUMER = new RxCallbackDispatcher(5);
        RX_ERROR_LOGGER = new RxCallbackDispatcher(6);
        ENABLED_FILTER = new RxCallbackDispatcher(7);
        IDENTITY_FILTER = new RxCallbackDispatcher(8);
        BOOLEAN_FILTER = new RxCallbackDispatcher(9);
        SDK_VERSION_CONSUMER = new RxCallbackDispatcher(10);
        FALSE_MAPPER = new RxCallbackDispatcher(11);
        DATA_FIELD_MAPPER = new RxCallbackDispatcher(12);
        SECONDS_TIME_MAPPER = new RxCallbackDispatcher(13);
        SAFETY_ERROR_LOGGER = new RxCallbackDispatcher(14);
        REGISTER_LOGGER = new RxCallbackDispatcher(15);
        ERROR_CONSUMER_16 = new RxCallbackDispatcher(16);
        SIH_ERROR_LOGGER = new RxCallbackDispatcher(17);
        ERROR_CONSUMER_18 = new RxCallbackDispatcher(18);
        ROLL_OUT_CONSUMER = new RxCallbackDispatcher(19);
        ERROR_CONSUMER_20 = new RxCallbackDispatcher(20);
        ERROR_CONSUMER_21 = new RxCallbackDispatcher(21);
        ERROR_CONSUMER_22 = new RxCallbackDispatcher(22);
        ERROR_CONSUMER_23 = new RxCallbackDispatcher(23);
        ERROR_CONSUMER_24 = new RxCallbackDispatcher(24);
        ERROR_CONSUMER_25 = new RxCallbackDispatcher(25);
        ERROR_CONSUMER_26 = new RxCallbackDispatcher(26);
        ERROR_CONSUMER_27 = new RxCallbackDispatcher(27);
        ERROR_CONSUMER_28 = new RxCallbackDispatcher(28);
        ERROR_CONSUMER_29 = new RxCallbackDispatcher(29);
    }
}
