/*
 * Creates and deletes key files under an AppPaths tree and checks checkRequiredFiles after each
 * step. The steps form one sequence, so each result depends on the files left by the earlier
 * steps.
 */
package app.settings2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keys count as installed when both required key files exist and at most one of the two extra files is missing. */
@RunWith(RobolectricTestRunner.class)
public class AppPathsTest {
    private final AppPaths paths = new AppPaths(RuntimeEnvironment.getApplication());

    /**
     * Paths are built by string concatenation, so the directory getters serve as prefixes. The
     * result of createNewFile is ignored, so a file that already exists is fine.
     */
    private File create(String name) throws Exception {
        File f = new File(name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void requiredFilesAndOneExtraFileMakeKeysInstalled() throws Exception {
        File licence = create(paths.getDstDir() + "meldator.re");
        create(paths.getUserDir() + "key_disk/dom/cur_pers");
        // These two files alone are not enough: the check stays false until a third file is added.
        assertFalse(paths.checkRequiredFiles());

        File keyInfo = create(paths.getDstDir() + "d_station/key_info.aps");
        assertTrue(paths.checkRequiredFiles());
        keyInfo.delete();
        create(paths.getIpliradrPath());
        assertTrue(paths.checkRequiredFiles());

        licence.delete();
        assertFalse(paths.checkRequiredFiles());
    }
}
