/*
 * Seeds export.db through the helper, then checks that NodeRepository returns the own id and, by
 * node id, a node's name and address.
 */
package app.db.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di.AppStartup;

/** Node lookups go through the export-DB content provider: own id from ClientInfo, name and address from NodeInfo. */
@RunWith(RobolectricTestRunner.class)
public class NodeRepositoryTest {
    @Test
    public void looksUpOwnIdAndNodeNameAndAddress() {
        ExportDbHelper helper = AppStartup.getInstance().databaseHelper;
        // The batch's result is not checked; the lookups below fail if the inserts did not land.
        helper.runInTransaction(helper.getWritableDatabase(), new String[] {
                "INSERT INTO ClientInfo (OwnId) VALUES ('0A0B0001')",
                "INSERT INTO NodeInfo (_id, Name, Address) VALUES ('0A0B0002', 'Gateway', '10.0.0.5')"}, null);

        NodeRepository nodes = new NodeRepository();
        assertEquals("0A0B0001", nodes.getOwnId());
        assertEquals("Gateway", nodes.getName("0A0B0002"));
        assertEquals("10.0.0.5", nodes.getIp("0A0B0002"));
        // An id with no NodeInfo row gives null rather than throwing.
        assertNull(nodes.getName("0A0B0009"));
    }
}
