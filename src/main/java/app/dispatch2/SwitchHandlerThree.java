/*
 * Gathers small callbacks in one class whose shared instances differ only in kind: database
 * queries, Rx error and subscription hooks, filters, a menu-item mapper, a view binder and an
 * availability flag. apply, accept, test and unsubscribe switch on kind and send every unlisted
 * kind to their default branch, which casts the argument to that branch's type. map, isAvailable
 * and bind ignore kind. A caller must use an instance whose kind was written for the interface it
 * calls, or the default branch's cast throws ClassCastException.
 */
package app.dispatch2;

import android.database.Cursor;
import android.view.MenuItem;

import java.io.File;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RocResult;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;

import app.binaries.ResourceUtils;
import app.core.NetworkMonitor;
import app.core.PushNotificationRegistrar;
import app.settings2.CrashHandler;
import app.db.SupportDatabase;
import app.db.export.NodeRepository;
import app.dispatch.SubscriptionHelper;
import app.dst.DstFile;
import app.dst.DstFileViewModel;
import app.function.IoConsumer;
import app.function.ValuePredicate;
import app.function.Transform;
import app.di.AppStartup;
import app.melvator.AuthPageState;
import app.melvator.AuthPageView;
import io.reactivex.rxjava3.disposables.Disposable;
import install.KeysetupPanel;
import app.debug.ToolbarFragment;
import app.task2.ConnectionCheckTask;
import app.status2.ClientStatusService;
import com.google.android.datatransport.Encoding;
import mvp.ViewContract;
import mvp.ViewStateBinder;
import app.callback.KProperty;

public final class SwitchHandlerThree implements io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function, SubscriptionHelper.Unsubscriber, IoConsumer, ValuePredicate, NodeRepository.RowMapper, Transform, KeysetupPanel.Availability, ViewStateBinder {
    /**
     * Shared instances for kinds 0 to 27; the suffix of each name is the kind it is built with.
     */
    public static final SwitchHandlerThree INSTANCE_0 = new SwitchHandlerThree(0);

    public static final SwitchHandlerThree INSTANCE_1 = new SwitchHandlerThree(1);

    public static final SwitchHandlerThree INSTANCE_10 = new SwitchHandlerThree(10);

    public static final SwitchHandlerThree INSTANCE_11 = new SwitchHandlerThree(11);

    public static final SwitchHandlerThree INSTANCE_12 = new SwitchHandlerThree(12);

    public static final SwitchHandlerThree INSTANCE_13 = new SwitchHandlerThree(13);

    public static final SwitchHandlerThree INSTANCE_14 = new SwitchHandlerThree(14);

    public static final SwitchHandlerThree INSTANCE_15 = new SwitchHandlerThree(15);

    public static final SwitchHandlerThree INSTANCE_16 = new SwitchHandlerThree(16);

    public static final SwitchHandlerThree INSTANCE_17 = new SwitchHandlerThree(17);

    public static final SwitchHandlerThree INSTANCE_18 = new SwitchHandlerThree(18);

    public static final SwitchHandlerThree INSTANCE_19 = new SwitchHandlerThree(19);

    public static final SwitchHandlerThree INSTANCE_2 = new SwitchHandlerThree(2);

    public static final SwitchHandlerThree INSTANCE_20 = new SwitchHandlerThree(20);

    public static final SwitchHandlerThree INSTANCE_21 = new SwitchHandlerThree(21);

    public static final SwitchHandlerThree INSTANCE_22 = new SwitchHandlerThree(22);

    public static final SwitchHandlerThree INSTANCE_23 = new SwitchHandlerThree(23);

    public static final SwitchHandlerThree INSTANCE_24 = new SwitchHandlerThree(24);

    public static final SwitchHandlerThree INSTANCE_25 = new SwitchHandlerThree(25);

    public static final SwitchHandlerThree INSTANCE_26 = new SwitchHandlerThree(26);

    public static final SwitchHandlerThree INSTANCE_27 = new SwitchHandlerThree(27);

    public static final SwitchHandlerThree INSTANCE_3 = new SwitchHandlerThree(3);

    public static final SwitchHandlerThree INSTANCE_4 = new SwitchHandlerThree(4);

    public static final SwitchHandlerThree INSTANCE_5 = new SwitchHandlerThree(5);

    public static final SwitchHandlerThree INSTANCE_6 = new SwitchHandlerThree(6);

    public static final SwitchHandlerThree INSTANCE_7 = new SwitchHandlerThree(7);

    public static final SwitchHandlerThree INSTANCE_8 = new SwitchHandlerThree(8);

    public static final SwitchHandlerThree INSTANCE_9 = new SwitchHandlerThree(9);
    // selects which handler body runs
    public final int kind;

    public SwitchHandlerThree(int i) {
        this.kind = i;
    }

    @Override
    public Object apply(Object obj) {
        // Kinds 0 and 1 read the database's transaction flag and its path, 2 reads one long from a
        // cursor, 15 wraps an error, 18 runs the DNS proxy check, and every other kind expects a
        // MenuItem.
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((SupportDatabase) obj).inTransaction());
            case 1:
                return ((SupportDatabase) obj).getPath();
            case 2:
                Cursor cursor = (Cursor) obj;
                Encoding encoding = SubscriptionHelper.ENCODING;
                // Unlike the cursor branch in SwitchHandlerOne, an empty cursor gives null here
                // rather than 0. One row holding 7 gives 7, and no rows gives null, so callers
                // must handle a null result.
                return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
            case 15:
                Throwable th2 = (Throwable) obj;
                // The error is returned as a RocResult value built by RocResult.from rather than
                // rethrown.
                return RocResult.from(th2);
            case 18:
                String str = (String) obj;
                Logger logger = CaltaLioService.LOG;
                // The incoming string is not read; every item triggers a new
                // DNSProxyChecker.checkDNSProxy call, and that call's result is the output.
                return DNSProxyChecker.checkDNSProxy();
            default:
                MenuItem menuItem = (MenuItem) obj;
                Logger logger2 = ToolbarFragment.log;
                // Yields the runtime class name of the menu item object, not its title or id.
                return menuItem.getClass().getName();
        }
    }

    @Override
    public Object map(Cursor cursor) {
        // Ignores kind and returns the KeyType column as text; a cursor without that column throws
        // IllegalArgumentException.
        Logger logger = NodeRepository.log;
        return cursor.getString(cursor.getColumnIndexOrThrow("KeyType"));
    }

    @Override
    public void accept(Object obj) {
        // Most cases take a Throwable and either log it or pass it, with a source tag, to
        // CrashHandler.handleException. Kind 5 takes an Integer, 9 a Boolean, 10 a push client and
        // 17 a Disposable.
        switch (this.kind) {
            case 4:
                Journal.logEventError((Throwable) obj);
                return;
            case 5:
                // Kind 5 forwards an Integer to MonitoringJournal.onDumpRequested; any other type
                // fails the cast.
                MonitoringJournal.onDumpRequested((Integer) obj);
                return;
            case 6:
                Throwable th = (Throwable) obj;
                Logger logger = AppStartup.LOG;
                CrashHandler.handleException("VMan: rx error", th);
                return;
            case 8:
                Throwable th1 = (Throwable) obj;
                Logger logger1 = NetworkMonitor.log;
                CrashHandler.handleException("NET: rx error 2", th1);
                return;
            case 9:
                Boolean bool = (Boolean) obj;
                // Logged at trace level, so it shows only when that logger has trace output
                // enabled.
                NetworkMonitor.log.trace("network result event: {}", bool);
                return;
            case 10:
                PushNotificationRegistrar.PushClient pushClient = (PushNotificationRegistrar.PushClient) obj;
                // The registered client is not read; only its arrival is logged, as success.
                PushNotificationRegistrar.LOG.info("PUSH notifications registered successfully");
                return;
            case 11:
                Throwable th2 = (Throwable) obj;
                Logger logger4 = CaltaLioClientApp.logger;
                CrashHandler.handleException("APP: Rx unhandled error", th2);
                return;
            case 12:
                Throwable th3 = (Throwable) obj;
                CaltaLioClientApp.logger.error("rx/s error", th3);
                return;
            case 14:
                Throwable th4 = (Throwable) obj;
                Logger logger2 = ClientStatusService.LOG;
                CrashHandler.handleException("SIH: rx error 1b", th4);
                return;
            case 17:
                Disposable disposable = (Disposable) obj;
                // Logs that the DNS proxy check subscription started; the Disposable is neither
                // kept nor disposed here.
                CaltaLioService.LOG.debug("checkDNSProxy subscribed");
                return;
            case 19:
                Throwable th5 = (Throwable) obj;
                Logger logger3 = CaltaLioService.LOG;
                CrashHandler.handleException("CaltaLioService:RxError1:", th5);
                return;
            case 25:
                Throwable th6 = (Throwable) obj;
                kotlin.reflect.KProperty<?>[] tVarArr = SearchDstActivity.properties;
                CrashHandler.handleException("SDA: rx error during filtering", th6);
                return;
            default:
                // Every kind not named above, such as 0, 7 and 13, must receive a Throwable.
                Throwable th7 = (Throwable) obj;
                Logger logger5 = LinearProgressBar.LOG;
                CrashHandler.handleException("LinearProgressBar:RxError:", th7);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Kind 7 keeps files that exist on disk. Kind 21 passes the Boolean through unchanged, so
        // a null value throws NullPointerException on unboxing. Every other kind keeps a DstFile
        // only when its state field equals 2.
        switch (this.kind) {
            case 7:
                return ((File) obj).exists();
            case 21:
                Boolean bool = (Boolean) obj;
                Logger logger = ConnectionCheckTask.LOG;
                return bool;
            default:
                DstFile dstFile = (DstFile) obj;
                Logger logger2 = DstFileViewModel.LOG;
                return dstFile.state == 2;
        }
    }

    @Override
    public boolean isAvailable() {
        // Returns true for every kind.
        return true;
    }

    @Override
    public void bind(ViewContract viewContract, Object obj) {
        ((AuthPageView) viewContract).render((AuthPageState) obj);
    }

    @Override
    public void unsubscribe() {
        // Only writes a debug line; kind 16 names power-save events, and every other kind logs the
        // network message.
        switch (this.kind) {
            case 16:
                CaltaLioService.LOG.debug("unsubscribe powerSaveMode events");
                return;
            default:
                CaltaLioService.LOG.debug("unsubscribe Network events");
                return;
        }
    }
}
