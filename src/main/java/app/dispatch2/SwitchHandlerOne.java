/*
 * Gathers small callbacks in one class whose shared instances differ only in kind: database reads,
 * Rx error and subscription hooks, response filters and a report factory. apply, unsubscribe,
 * map(Cursor), accept and test switch on kind, while extract, create and map(Object) ignore it. A
 * method reached with a kind it has no case for runs its default branch, which casts the argument
 * to that branch's type. An instance must therefore be used through the interface its kind was
 * written for, or the call throws ClassCastException.
 */
package app.dispatch2;

import android.content.Context;
import android.database.Cursor;


import java.io.File;
import java.util.Date;

import org.slf4j.Logger;

import app.binaries.ResourceUtils;
import app.connection2.ConnectionViewModel;
import app.core.AuthorizationPolicy;
import app.core.NetworkMonitor;
import app.settings2.CrashHandler;
import app.db.SupportDatabase;
import app.db.SupportStatement;
import app.db.export.NodeRepository;
import app.di.AppStartup;
import app.diagnostics.FileReport;
import app.diagnostics.ReportSource;
import app.dispatch.SubscriptionHelper;
import app.audit.ComponentResultEvent;
import app.function.IoConsumer;
import app.function.ValuePredicate;
import app.lock.AuthViewModel;
import app.report.ReportBuilder;
import io.reactivex.rxjava3.disposables.Disposable;
import app.state.IntegrityMonitor;
import app.status2.ClientStatusService;
import app.statusui.MainStatusFragment;
import app.task2.ConnectionCheckTask;
import com.google.android.datatransport.Encoding;
import async2.AwaitResult;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public final class SwitchHandlerOne implements io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function, SubscriptionHelper.Unsubscriber, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor, IoConsumer, AwaitResult.Mapper, ValuePredicate, NodeRepository.RowMapper, ReportBuilder.CollectorFactory {
    /**
     * Shared instances for kinds 0 to 28, one each; the suffix of each name is the kind passed to
     * the constructor, not its place in this list.
     */
    public static final SwitchHandlerOne INSTANCE_0 = new SwitchHandlerOne(0);

    public static final SwitchHandlerOne INSTANCE_1 = new SwitchHandlerOne(1);

    public static final SwitchHandlerOne INSTANCE_10 = new SwitchHandlerOne(10);

    public static final SwitchHandlerOne INSTANCE_11 = new SwitchHandlerOne(11);

    public static final SwitchHandlerOne INSTANCE_12 = new SwitchHandlerOne(12);

    public static final SwitchHandlerOne INSTANCE_13 = new SwitchHandlerOne(13);

    public static final SwitchHandlerOne INSTANCE_14 = new SwitchHandlerOne(14);

    public static final SwitchHandlerOne INSTANCE_15 = new SwitchHandlerOne(15);

    public static final SwitchHandlerOne INSTANCE_16 = new SwitchHandlerOne(16);

    public static final SwitchHandlerOne INSTANCE_17 = new SwitchHandlerOne(17);

    public static final SwitchHandlerOne INSTANCE_18 = new SwitchHandlerOne(18);

    public static final SwitchHandlerOne INSTANCE_19 = new SwitchHandlerOne(19);

    public static final SwitchHandlerOne INSTANCE_2 = new SwitchHandlerOne(2);

    public static final SwitchHandlerOne INSTANCE_20 = new SwitchHandlerOne(20);

    public static final SwitchHandlerOne INSTANCE_21 = new SwitchHandlerOne(21);

    public static final SwitchHandlerOne INSTANCE_22 = new SwitchHandlerOne(22);

    public static final SwitchHandlerOne INSTANCE_23 = new SwitchHandlerOne(23);

    public static final SwitchHandlerOne INSTANCE_24 = new SwitchHandlerOne(24);

    public static final SwitchHandlerOne INSTANCE_25 = new SwitchHandlerOne(25);

    public static final SwitchHandlerOne INSTANCE_26 = new SwitchHandlerOne(26);

    public static final SwitchHandlerOne INSTANCE_27 = new SwitchHandlerOne(27);

    public static final SwitchHandlerOne INSTANCE_28 = new SwitchHandlerOne(28);

    public static final SwitchHandlerOne INSTANCE_3 = new SwitchHandlerOne(3);

    public static final SwitchHandlerOne INSTANCE_4 = new SwitchHandlerOne(4);

    public static final SwitchHandlerOne INSTANCE_5 = new SwitchHandlerOne(5);

    public static final SwitchHandlerOne INSTANCE_6 = new SwitchHandlerOne(6);

    public static final SwitchHandlerOne INSTANCE_7 = new SwitchHandlerOne(7);

    public static final SwitchHandlerOne INSTANCE_8 = new SwitchHandlerOne(8);

    public static final SwitchHandlerOne INSTANCE_9 = new SwitchHandlerOne(9);
    // selects which handler body runs
    public final int kind;

    public SwitchHandlerOne(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object obj) {
        // Kind 0 ignores the database and returns null, kind 1 returns the row id from
        // executeInsert boxed as a Long, and every other kind treats the argument as a Cursor.
        switch (this.kind) {
            case 0:
                SupportDatabase supportDatabase = (SupportDatabase) obj;
                return null;
            case 1:
                return Long.valueOf(((SupportStatement) obj).executeInsert());
            default:
                Cursor cursor = (Cursor) obj;
                Encoding encoding = SubscriptionHelper.ENCODING;
                // Moves to the next row and reads column 0 as a long; when no row is left the
                // result is 0, so an empty cursor and a stored 0 look the same. One row holding 42
                // gives 42, and no rows gives 0. The cursor is not closed here.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
        }
    }

    @Override
    public void unsubscribe() {
        // Only writes a debug line; kinds 19 and 20 name their own event streams, and every other
        // kind logs the status message.
        switch (this.kind) {
            case 19:
                CaltaLioService.LOG.debug("unsubscribe Network events");
                return;
            case 20:
                CaltaLioService.LOG.debug("unsubscribe checkDNSProxyDisposable events");
                return;
            default:
                CaltaLioService.LOG.debug("unsubscribe Status events");
                return;
        }
    }

    @Override
    public Object map(Cursor cursor) {
        switch (this.kind) {
            case 13:
                Logger logger = NodeRepository.log;
                // UserId is stored as hex text and parsed in base 16, so "1a2b" gives 6699. Text
                // above Long.MAX_VALUE, such as sixteen f characters, throws
                // NumberFormatException, and a missing column throws IllegalArgumentException from
                // getColumnIndexOrThrow.
                return Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("UserId")), 16);
            default:
                Logger logger2 = NodeRepository.log;
                // Every kind but 13 returns the OwnId column as text, with no parsing.
                return cursor.getString(cursor.getColumnIndexOrThrow("OwnId"));
        }
    }

    @Override
    public void accept(Object obj) {
        // Most cases get a Throwable from an Rx error callback and either log it or pass it, with
        // a short source tag, to CrashHandler.handleException. Kind 17 gets an Integer, kinds 21
        // to 23 get a Disposable and kind 25 gets a Date.
        switch (this.kind) {
            case 4:
                Journal.logSaveError((Throwable) obj);
                return;
            case 5:
                MonitoringJournal.logEventError((Throwable) obj);
                return;
            case 7:
                Throwable th = (Throwable) obj;
                Logger logger = AppStartup.LOG;
                CrashHandler.handleException("VMan: rx error2", th);
                return;
            case 8:
                Throwable th2 = (Throwable) obj;
                IntegrityMonitor.LOG.error("Error during checking files", th2);
                return;
            case 9:
                Throwable th3 = (Throwable) obj;
                Logger logger2 = AuthorizationPolicy.LOG;
                CrashHandler.handleException("AP: rx error", th3);
                return;
            case 11:
                Throwable th4 = (Throwable) obj;
                CaltaLioClientApp.logger.error("rx/s error", th4);
                return;
            case 12:
                Throwable th5 = (Throwable) obj;
                CaltaLioClientApp.logger.error("rx/m error", th5);
                return;
            case 15:
                Throwable th6 = (Throwable) obj;
                Logger logger3 = ClientStatusService.LOG;
                CrashHandler.handleException("SIH: rx error 2", th6);
                return;
            case 17:
                // Kind 17 takes an Integer rather than a Throwable; any other type fails the cast
                // with ClassCastException.
                RollOutCenter.logRequest((Integer) obj);
                return;
            case 21:
                Disposable disposable = (Disposable) obj;
                // The Disposable only signals that the subscription started; this branch logs that
                // and neither keeps nor disposes it.
                CaltaLioService.LOG.debug("TimeChange subscribed");
                return;
            case 22:
                Disposable disposable2 = (Disposable) obj;
                CaltaLioService.LOG.debug("IdleMode subscribed");
                return;
            case 23:
                Disposable disposable3 = (Disposable) obj;
                CaltaLioService.LOG.debug("NetworkEvent subscribed");
                return;
            case 25:
                Date date = (Date) obj;
                ConnectionCheckTask.LOG.warn("date = {}", date);
                return;
            case 26:
                // the error is ignored here
                Throwable th7 = (Throwable) obj;
                Logger logger4 = AuthViewModel.LOG;
                return;
            case 27:
                Throwable th8 = (Throwable) obj;
                Logger logger5 = MainStatusFragment.LOG;
                CrashHandler.handleException("BSF: rx error", th8);
                return;
            // Every kind not named above, including 0, 1 and 28, lands here and must receive a
            // Throwable.
            default:
                Throwable th9 = (Throwable) obj;
                Logger logger6 = ConnectionViewModel.LOG;
                CrashHandler.handleException("CCVM:RxError:", th9);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Kind 10 inverts the flag, so false passes and true is filtered out; a null Boolean
        // throws NullPointerException on unboxing. Every other kind checks a retrofit Response
        // through RollOutCenter.isSuccessResponse.
        switch (this.kind) {
            case 10:
                Boolean bool = (Boolean) obj;
                Logger logger = NetworkMonitor.log;
                return !bool;
            default:
                return RollOutCenter.isSuccessResponse((retrofit2.Response) obj);
        }
    }

    @Override
    public String extract(Object obj) {
        // Ignores kind and forwards the argument, cast to Context, to ActionDispatcher.KIND_1,
        // returning that call's string unchanged.
        return app.dispatch.ActionDispatcher.KIND_1.extract((Context) obj);
    }

    @Override
    public ReportSource create(String str, File file) {
        // Ignores kind; each call builds a new FileReport from the given name and file, and
        // nothing here checks that the file exists.
        return new FileReport(str, file);
    }

    @Override
    public Object map(Object obj) {
        // Ignores kind; an argument that is not a ComponentResultEvent throws ClassCastException.
        return ((ComponentResultEvent) obj).results;
    }
}
