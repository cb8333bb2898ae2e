/*
 * Uses three FileHashCache instances on the same context to check persistence through filehash.db.
 * The first starts empty, receives two entries and saves. The second reads them back, drops one,
 * overwrites the other and saves again. The third must hold exactly the one updated entry. Only a
 * new instance reads the file, so each check reflects what the previous save() wrote.
 */
package app.filehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The integrity check's file-to-hash store: save() rewrites filehash.db from the map, a new cache reads it back. */
@RunWith(RobolectricTestRunner.class)
public class FileHashCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void savedHashesAreReadBackAndRemovedOnesAreGone() {
        FileHashCache cache = new FileHashCache(ctx);
        assertTrue(cache.isEmpty());
        cache.put("lib/libcore.so", "aa11");
        cache.put("iplirprg", "bb22");
        cache.save();

        FileHashCache reread = new FileHashCache(ctx);
        assertEquals("aa11", reread.get("lib/libcore.so"));
        reread.remove("iplirprg");
        reread.put("lib/libcore.so", "cc33");
        reread.save();

        FileHashCache last = new FileHashCache(ctx);
        // A size of 1 shows that the second save rewrote the file from its map, so the removed key
        // did not survive from the first save.
        assertEquals(1, last.size());
        assertEquals("cc33", last.get("lib/libcore.so"));
        assertFalse(last.containsKey("iplirprg"));
    }
}
