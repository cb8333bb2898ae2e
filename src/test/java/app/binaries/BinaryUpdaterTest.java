/*
 * Runs BinaryUpdater's constructor, which does its work at once, three times over the same
 * AppPaths and PreferencesStore, reading the upgraded flag after each run.
 */
package app.binaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PreferencesStore;
import app.settings2.AppPaths;

/** Binaries are re-extracted only when the stored version differs; "upgraded" only over an older version. */
@RunWith(RobolectricTestRunner.class)
public class BinaryUpdaterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void versionChangeDecidesExtractionAndUpgrade() {
        AppPaths paths = new AppPaths(ctx);
        PreferencesStore store = new PreferencesStore(ctx);

        BinaryUpdater first = new BinaryUpdater(paths, store);
        assertFalse(first.upgraded);
        // The first run stores the build's version string and creates the etc directory, yet does
        // not count as an upgrade.
        assertEquals("4.0.0.141-gostRu-release", store.getVersion());
        assertTrue(new File(paths.getEtcDir()).isDirectory());

        assertFalse(new BinaryUpdater(paths, store).upgraded);

        // An older stored version makes the next run upgrade and store the current version again.
        store.setVersion("4.0.0.100-gostRu-release");
        assertTrue(new BinaryUpdater(paths, store).upgraded);
        assertEquals("4.0.0.141-gostRu-release", store.getVersion());
    }
}
