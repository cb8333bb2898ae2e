/*
 * Checks the status provider as a fresh install exposes it through the ContentResolver. The status
 * and client-status tables each hold a single row of defaults, and the software-update table holds
 * none. A table name outside the contract is refused with an error naming it, and insert is not
 * supported.
 */
package ru.meldator.vipnetandroidclient.provider.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.status2.UriContracts;

/** The status provider gives other apps the client's status rows, read only, through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class StatusInfoContentProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void statusTablesHoldOneRowEachAndNoKeysInstalledYet() {
        // A null projection returns every column, and getColumnIndexOrThrow fails at once if a
        // column name changes.
        try (Cursor c = resolver.query(UriContracts.STATUS_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("DISABLED", c.getString(c.getColumnIndexOrThrow("VpnStatus")));
            // VpnStatus is DISABLED and UpdateGuid is "none" before anything has run.
            assertEquals("none", c.getString(c.getColumnIndexOrThrow("UpdateGuid")));
        }
        try (Cursor c = resolver.query(UriContracts.CLIENT_STATUS_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // No key files exist in the test app, so IsKeysInstalled reads 0, and with no VPN
            // running IsConnected is 0 too.
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("IsKeysInstalled")));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow("IsConnected")));
        }
        try (Cursor c = resolver.query(UriContracts.SOFTWARE_UPDATE_URI, null, null, null, null)) {
            // With no software update known, the table is empty rather than holding a default row.
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void unknownTablesAreRefusedAndWritesAreNotAllowed() {
        try {
            resolver.query(Uri.parse("content://" + UriContracts.AUTHORITY + "/Other"), null, null, null, null);
            fail("unknown table answered");
        } catch (IllegalArgumentException expected) {
            // The message carries the refused table name.
            assertTrue(expected.getMessage().contains("Other"));
        }
        try {
            // Even an empty ContentValues is refused, so the refusal does not depend on the values
            // given.
            resolver.insert(UriContracts.CLIENT_STATUS_URI, new ContentValues());
            fail("insert accepted");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
