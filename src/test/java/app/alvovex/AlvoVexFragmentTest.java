package app.alvovex;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import app.db.export.DbUris;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import start.Launch;

/** The ALG list groups rows under one header per service and merges adjacent ports of a transport into a range. */
@RunWith(RobolectricTestRunner.class)
public class AlvoVexFragmentTest {
    /** The export DB's ALG rows, as the core writes them, already in the requested sort order. */
    public static class AlgRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {"Service", "Transport", "Port"});
            rows.addRow(new Object[] {"FTP", "TCP", "21"});
            rows.addRow(new Object[] {"SIP", "TCP", "5060"});
            rows.addRow(new Object[] {"SIP", "UDP", "5060"});
            rows.addRow(new Object[] {"SIP", "UDP", "5061"});
            rows.addRow(new Object[] {"SIP", "UDP", "5062"});
            rows.addRow(new Object[] {"SIP", "UDP", "5070"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void rowsAreGroupedByServiceAndAdjacentPortsMerged() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowContentResolver.registerProviderInternal(DbUris.ALG_SETTINGS_URI.getAuthority(), new AlgRows());
        FragmentActivity host = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AlvoVexFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = host.findViewById(R.id.alg_settings);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            shown.add(((TextView) holder.itemView).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        expected.add("FTP");
        expected.add("TCP 21");
        expected.add("SIP");
        expected.add("TCP 5060");
        expected.add("UDP 5060\u20125062");
        expected.add("UDP 5070");
        assertEquals(expected, shown);
    }
}
