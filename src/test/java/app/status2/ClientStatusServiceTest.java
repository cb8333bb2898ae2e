/*
 * Builds a ClientStatusService from the DI graph's status store, paths and settings, and watches
 * the client-status URI through the content resolver. It then changes the service status and reads
 * the row back through the service database's DAO. With the io scheduler swapped for trampoline,
 * the row rewrite triggered by setStatus completes before setStatus returns. The After hook undoes
 * that swap.
 */
package app.status2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ServiceState;
import app.di2.AppComponent;
import app.settings2.StatusStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The client-status table other apps read: a service status change rewrites the row and notifies its URI. */
@RunWith(RobolectricTestRunner.class)
public class ClientStatusServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void resetSchedulers() {
        // Without the reset, the trampoline io handler would stay installed for every later test
        // run in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void statusChangeRewritesClientStatusRowAndNotifiesItsUri() {
        // Updates run on the io scheduler; here they run at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppComponent di = CaltaLioClientApp.getDi();
        StatusStore store = di.getStatusStore();
        // READY is set before the service exists, so SUSPENDED below is a real change and not a
        // duplicate that the store would drop.
        store.setStatus(ServiceState.READY);
        ClientStatusService service = new ClientStatusService(ctx, store, di.getAppPaths(), di.getIplirPrefs());
        AtomicInteger notified = new AtomicInteger();
        // With notifyForDescendants false, only notifications for exactly this URI are counted.
        ctx.getContentResolver().registerContentObserver(UriContracts.CLIENT_STATUS_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        notified.incrementAndGet();
                    }
                });

        store.setStatus(ServiceState.SUSPENDED);
        ClientStatus row = service.database.clientStatusDao().getStatus();
        assertEquals("SUSPENDED", row.internalStatus);
        // SUSPENDED is written with both flags true, while keys read as not installed because this
        // test creates no key files.
        assertTrue(row.isSuspended && row.isVpnEnabled);
        assertFalse(row.isKeysInstalled);
        // The count only has to be positive, not exactly one.
        assertTrue(notified.get() > 0);
    }
}
