/*
 * Feeds ALG rows into the export database through a proxy injected into the app's DI, then shows
 * AlvoVexFragment in DebugActivity. It reads every item the RecyclerView adapter would display by
 * creating and binding each holder by hand. The expected list puts FTP before SIP, each header
 * followed by its ports, with TCP rows before UDP rows.
 */
package app.alvovex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import start.Launch;

/** The ALG list groups rows under one header per service and merges adjacent ports of a transport into a range. */
@RunWith(RobolectricTestRunner.class)
public class AlvoVexFragmentTest {
    @Test
    public void rowsAreGroupedByServiceAndAdjacentPortsMerged() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The export DB's ALG rows, as the core writes them through its proxy (in no particular order).
        ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
        // Injected before the fragment starts, so the fragment reads these rows.
        CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
        core.execute(new String[] {"INSERT INTO AlvoVex VALUES ('SIP', 'UDP', 5070), ('SIP', 'UDP', 5061),"
                + " ('FTP', 'TCP', 21), ('SIP', 'UDP', 5060), ('SIP', 'TCP', 5060), ('SIP', 'UDP', 5062)"});
        FragmentActivity host = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AlvoVexFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = host.findViewById(R.id.alg_settings);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are built directly rather than laid out, so every position is reached
            // without measuring or scrolling. Each row's item view must be a TextView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        expected.add("FTP");
        expected.add("TCP 21");
        expected.add("SIP");
        expected.add("TCP 5060");
        // Worked case: SIP UDP ports 5060, 5061 and 5062 are adjacent and merge into one range
        // joined by a U+2012 figure dash. 5070 is not next to 5062, so it stays alone.
        expected.add("UDP 5060\u20125062");
        expected.add("UDP 5070");
        assertEquals(expected, shown);
    }
}
