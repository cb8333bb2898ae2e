/*
 * Writes three nodes straight into the export database's ClientInfo, NodeInfo and NodeTask tables,
 * with '1A2B0001' as the OwnId. It then opens ProfileActivity with the startHostList extra. Search
 * and the coordinators toggle are driven through the toolbar menu, and the list is read again
 * after each change through shownNames. A tap opens HostInfoFragment for the first row, and its
 * set-active button must store that node's id as the active coordinator in the VPN service.
 */
package app.hostlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.di2.AppComponentImpl;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.sqlite.database.sqlite.SQLiteDatabase;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.profile.ProfileActivity;
import start.Launch;

/**
 * The node list: the other nodes of the export database, found by name, the coordinators toggle keeps only
 * coordinators, a tap opens the node, which becomes the active coordinator.
 */
@RunWith(RobolectricTestRunner.class)
public class HostListFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * This scheduler takes the place of computation, so the search debounce only fires when
     * shownNames advances its virtual clock.
     */
    private final TestScheduler debounce = new TestScheduler();

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsSearchesFiltersCoordinatorsAndSetsTheActiveOne() throws Exception {
        // Database reads scheduled on io run inline on the test thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> debounce);
        // The rows the VPN core writes into the tables of its schema.
        SQLiteDatabase db = ((AppComponentImpl) CaltaLioClientApp.getDi()).cryptoFactory.get().getWritableDatabase();
        // Phone, the node whose id matches OwnId, is the row the list must leave out.
        db.execSQL("INSERT INTO ClientInfo (OwnId) VALUES ('1A2B0001')");
        db.execSQL("INSERT INTO NodeInfo VALUES ('1A2B0001', 'Phone', '10.0.0.5', '6699', '1A2B0002', 0, 0, 1),"
                + " ('1A2B0002', 'Coord', '10.0.0.6', '6699', '0', 0, 0, 1),"
                + " ('1A2B0003', 'Laptop', '10.0.0.7', '6699', '1A2B0002', 0, 0, 1)");
        db.execSQL("INSERT INTO NodeTask VALUES ('1A2B0001', 79, 0), ('1A2B0002', 24, 0), ('1A2B0003', 23, 0)");

        ComponentName screen = new ComponentName(ctx, ProfileActivity.class);
        FragmentActivity profile = (FragmentActivity) Launch.start(
                new Intent().setComponent(screen).putExtra("startHostList", true));
        RecyclerView list = profile.findViewById(R.id.host_list_view);
        assertEquals(List.of("Coord", "Laptop"), shownNames(list)); // the own node (Phone) is left out

        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("lap", false); // any case: the export DB's TO_UPPER
        assertEquals(List.of("Laptop"), shownNames(list));
        ((SearchView) search.getActionView()).setQuery("", false);
        // The query is cleared first so that only the coordinator filter narrows the list.
        // performIdentifierAction returns true when the item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_show_coordinators, 0));
        // The wait panel shows right after the toggle. shownNames then advances the debounce and
        // idles the looper, after which the filtered list is shown and the panel is gone.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.wait_panel).getVisibility());
        assertEquals(List.of("Coord"), shownNames(list));
        assertEquals(View.GONE, profile.findViewById(R.id.wait_panel).getVisibility());

        list.getChildAt(0).performClick();
        // The click's fragment transaction is posted, so the looper is idled before the fragment
        // is looked up by its simple class name.
        ShadowLooper.idleMainLooper();
        HostInfoFragment opened = (HostInfoFragment) profile.getSupportFragmentManager()
                .findFragmentByTag(HostInfoFragment.class.getSimpleName());
        assertEquals("Coord", opened.node.label);
        opened.binding.setActiveButton.performClick();
        // The NodeInfo id string is read as hexadecimal, so '1A2B0002' must come back as the long
        // 0x1A2B0002.
        assertEquals(0x1A2B0002L, CaltaLioClientApp.getDi().getVpnController().vpnService.getActiveCoordinatorId());
    }

    private List<String> shownNames(RecyclerView list) {
        // Advancing 300 ms of virtual time releases any pending debounced query. Idling the looper
        // then delivers the resulting list update.
        debounce.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        // Only attached children are read, so the names seen are those bound within this 480 by
        // 800 layout.
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.host_name_view)).getText().toString());
        }
        return names;
    }
}
