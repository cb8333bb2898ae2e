/*
 * Tests HostListViewModel's filter against an export database seeded with four nodes, one of them
 * the own node and one given a coordinator task. The computation scheduler is swapped for a
 * TestScheduler, so the 300 ms debounce fires only when the clock is advanced. The io scheduler
 * becomes trampoline, so queries run on the calling thread; @After resets both. The test sends two
 * filters in quick succession and then a coordinators-only filter, checking the emitted id list
 * after each.
 */
package hostlist;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.sqlite.database.sqlite.SQLiteDatabase;

import app.db.export.ExportDbHelper;
import app.di2.AppComponent;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** Host list filter: the last request within 300 ms wins; the list is sorted by name, leaves out the own node, and can keep only coordinators. */
@RunWith(RobolectricTestRunner.class)
public class HostListViewModelTest {

    @After
    public void resetSchedulers() {
        // Undoes the scheduler hooks, so later tests get the real schedulers back.
        RxJavaPlugins.reset();
    }

    @Test
    public void filterIsDebouncedAndKeepsCoordinatorsOnRequest() {
        AppComponent di = CaltaLioClientApp.getDi(); // the graph the export provider is injected from
        SQLiteDatabase db = new ExportDbHelper(di.getContext(), di.nativeCore(), di.getCoreApi(), di.getAppPaths()).getWritableDatabase();
        // Marks 00000001 as the own node, which the list is expected to leave out.
        db.execSQL("INSERT INTO ClientInfo (OwnId) VALUES ('00000001')");
        db.execSQL("INSERT INTO NodeInfo VALUES ('00000001', 'Own', '10.0.0.1', '1', '00000002', 0, 0, 1),"
                + " ('00000002', 'Alpha Gate', '10.0.0.2', '1', '00000002', 0, 0, 1),"
                + " ('00000003', 'Alpha Box', '10.0.0.3', '1', '00000002', 0, 0, 1),"
                + " ('00000004', 'Beta', '10.0.0.4', '1', '00000002', 0, 0, 1)");
        // Only 00000002 gets this task, so it is the single node kept when only coordinators are
        // requested.
        db.execSQL("INSERT INTO NodeTask VALUES ('00000002', 24, 0)"); // a coordinator task

        TestScheduler clock = new TestScheduler();
        // Set before the view model is created, because an operator such as debounce obtains its
        // scheduler when the chain is built.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        HostListViewModel vm = new HostListViewModel();
        ShadowLooper.idleMainLooper();

        vm.setFilter("beta", true);
        // Sent within the same 300 ms window, so only this request, with no text and no
        // coordinator filter, reaches the query.
        vm.setFilter(null, false);
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // Sorted by name, Alpha Box, Alpha Gate and Beta give ids 3, 2 and 4; 00000001 is absent
        // as the own node.
        assertEquals(Arrays.asList("00000003", "00000002", "00000004"), vm.hostNames.getValue()); // by name, own node left out

        vm.setFilter(null, true);
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // Only the node with the coordinator task remains.
        assertEquals(Arrays.asList("00000002"), vm.hostNames.getValue());
    }
}
