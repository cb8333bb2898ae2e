/*
 * Checks the export database provider from the ContentResolver side. Rows reach the tables through
 * ExportDatabaseNativeProxy.execute once that proxy is injected into the DI graph, and an observer
 * registered on the NodeInfo URI is notified of the write. Queries then apply the projection,
 * selection, arguments and sort order passed in. Names outside the export table set and row-id
 * paths are refused with IllegalArgumentException.
 */
package ru.meldator.vipnetandroidclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.export.DbUris;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The export provider reads the tables the VPN core writes through its native proxy; changes notify observers. */
@RunWith(RobolectricTestRunner.class)
public class ExportDatabaseContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void rowsWrittenByTheCoreAreQueriedAndObserversNotified() {
        // A one-element array, so that the anonymous observer can set a flag the test method can
        // read.
        boolean[] notified = {false};
        // With a null handler, dispatchChange calls onChange directly instead of posting it to a
        // looper.
        resolver.registerContentObserver(DbUris.NODE_INFO_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notified[0] = true;
            }
        });
        // The native core hands its statements to the proxy the DI graph fills.
        ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
        CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
        // Three rows in one statement; execute returns true when the statements succeed.
        assertTrue(core.execute(new String[] {
                "INSERT INTO NodeInfo (_id, Name) VALUES ('1A0E000A', 'Beta'), ('1A0E000B', 'Alpha'), ('1A0E000C', 'Gamma')"}));
        assertTrue(notified[0]);

        // "_id <> ?" with 1A0E000C drops Gamma, leaving Beta and Alpha. Sorting by Name puts Alpha
        // first, which shows that the sort order is applied rather than insertion order.
        try (Cursor c = resolver.query(DbUris.NODE_INFO_URI, new String[] {"Name"}, "_id <> ?",
                new String[] {"1A0E000C"}, "Name")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Alpha", c.getString(0));
        }
    }

    @Test
    public void uriOfNoExportTableIsRefused() {
        try {
            // sqlite_master exists in every SQLite database, so refusing it shows that names are
            // checked against the export set rather than passed through.
            resolver.query(Uri.parse("content://" + DbUris.AUTHORITY + "/sqlite_master"), null, null, null, null);
            fail("a table outside the export set answered");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A row path under a valid table is also refused, so only whole-table URIs answer.
            resolver.query(Uri.withAppendedPath(DbUris.NODE_INFO_URI, "1"), null, null, null, null);
            fail("a row path answered");
        } catch (IllegalArgumentException expected) {
        }
    }
}
