/*
 * Runs SQL batches through ExportDbHelper.runInTransaction and reads ClientInfo back. A batch with
 * one failing statement returns false and leaves no partial change.
 */
package app.db.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sqlite.database.sqlite.SQLiteDatabase;

import app.di.AppStartup;
import ru.meldator.caltalio.client.ClientInfo;

/** export.db: the core's SQL runs in one transaction (a failing query rolls all back); ClientInfo is read from it. */
@RunWith(RobolectricTestRunner.class)
public class ExportDbHelperTest {
    @Test
    public void failedQueryRollsBackTheTransactionAndClientInfoIsRead() {
        ExportDbHelper helper = AppStartup.getInstance().databaseHelper;
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(helper.runInTransaction(db, new String[] {
                "INSERT INTO ClientInfo VALUES ('0A0B0001', '4.0', 1900000000, 1600000000, 'Net 1', 48, 'Ivan')"}, null));
        // The UPDATE succeeds but the INSERT into a missing table fails, so the whole batch rolls
        // back and UserName stays Ivan.
        assertFalse(helper.runInTransaction(db, new String[] {
                "UPDATE ClientInfo SET UserName = 'Petr'", "INSERT INTO NoSuchTable VALUES (1)"}, null));

        ClientInfo info = helper.readClientInfo();
        assertEquals("0A0B0001", info.getOwnId());
        assertEquals(1900000000L, info.getLicense());
        assertEquals("Ivan", info.getUserName());
        // readClientInfoNoName yields an empty user name even though the stored row holds Ivan.
        assertEquals("", helper.readClientInfoNoName().getUserName());
    }
}
