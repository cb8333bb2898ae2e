/*
 * Builds DST key folder layouts in a temporary directory, writing ASCII files through write, and
 * checks how a new DST over that root repairs key_info.aba, finds the personal key and reads the
 * licence file. The same file also checks DstUtils' two id conversions.
 */
package ru.meldator.caltalio.dst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reading an installed DST key folder: key_info.aba repair, personal key and licence file. */
public class DSTTest {
    /**
     * A new folder is created for each test and deleted afterwards, so a layout from one test
     * never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws IOException {
        // Any missing parent folders are created, so nested paths such as d_station/ABN_0001 can
        // be written directly.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void readsKeyFolderRestoringKeyInfoFromBackup() throws IOException {
        File root = tmp.getRoot();
        File abn = new File(root, "d_station/ABN_0001");
        // At first only the backup key_info.aba.$$$ exists. Repair is expected to move its four
        // bytes into key_info.aba and delete the backup.
        write(new File(abn, "key_info.aba.$$$"), "keys");
        write(new File(abn, "user.PK"), "pk");
        write(new File(root, "meldator.re"),
                "l1\nl2\nTest network\n1234\nl5\nl6\nl7\nl8\nl9\nl10\nl11\n12.02.2018\n");
        DST dst = new DST(root);

        assertTrue(dst.checkAndRepairKeyInfoAba());
        assertEquals(4, new File(abn, "key_info.aba").length());
        assertFalse(new File(abn, "key_info.aba.$$$").exists());
        assertEquals("user.PK", dst.getPersonalKey().getName());
        assertEquals("Test network", dst.getLicense().getNetworkName());
        assertEquals("1234", dst.getLicense().getNetworkNumber());
        Calendar c = Calendar.getInstance();
        c.setTime(dst.getLicense().getExpireAt());
        assertEquals(2018, c.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(12, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void repairFailsWithoutBackupAndNoKeyFolderMeansNotInstalled() throws IOException {
        File root = tmp.getRoot();
        // An empty root has neither key_info.aba nor its backup, so repair fails and no personal
        // key is found.
        assertFalse(new DST(root).checkAndRepairKeyInfoAba());
        assertNull(new DST(root).getPersonalKey());

        File abn = new File(root, "d_station/abn_0001");
        // An empty key_info.aba with no backup still counts as not repaired.
        write(new File(abn, "key_info.aba"), "");
        assertFalse(new DST(root).checkAndRepairKeyInfoAba());

        new File(root, "d_station/abn_0002").mkdirs();
        assertNull("two abn folders are ambiguous", new DST(root).getPersonalKey());
    }

    @Test
    public void licenceExpiryWithoutDateIsNull() throws IOException {
        File re = new File(tmp.getRoot(), "meldator.re");
        // A twelfth line that is not a date leaves the expiry null instead of failing.
        write(re, "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\nunlimited\n");
        assertNull(new License(re).getExpireAt());
    }

    @Test
    public void canonizeIdsBothWays() {
        // canonizeId lowercases the id and adds 0x only when the prefix is missing. canonizeDbId
        // removes the prefix and uppercases. Blank or null input gives null.
        assertEquals("0x1a2b", DstUtils.canonizeId("1A2B"));
        assertEquals("0x1a2b", DstUtils.canonizeId("0x1A2B"));
        assertEquals("1A2B", DstUtils.canonizeDbId("0x1a2b"));
        assertNull(DstUtils.canonizeId("  "));
        assertNull(DstUtils.canonizeDbId(null));
    }
}
