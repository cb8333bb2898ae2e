package restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import access.control.DisabledApp;
import app.apk.MdmPrefs;
import app.apk.PolicyConfig;

/**
 * A restriction read from the policy file: configured apps are diffed against the stored ones, and only
 * the ones kept or really disabled are stored (Knox refuses every change off a Knox device); the state is
 * saved under the restriction's name, and a disabled section reverts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsDisablingRestrictionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static <T> T offMain(Callable<T> body) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(body).get();
        } finally {
            ex.shutdown();
        }
    }

    private void policy(String yaml) throws Exception {
        File file = PolicyConfig.getConfigFile(ctx);
        Files.write(file.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
        PolicyConfig.updater.reloadConfig(ctx);
    }

    @Test
    public void keepsConfiguredStoredAppsAndRevertsWhenDisabled() throws Exception {
        policy("Version: 1\nAppsDisablingRestriction:\n  enabled: true\n  apps: [org.b, org.c]\n");
        AppsDisablingRestriction r = new AppsDisablingRestriction(ctx);
        SharedPreferences state = MdmPrefs.Companion.getInstance(ctx).getPrefs();
        List<DisabledApp> stored = offMain(() -> {
            r.getStore().replaceAll(List.of(new DisabledApp(0, "org.a"), new DisabledApp(0, "org.b")));
            assertTrue(r.applyRestriction());
            return r.getStore().getAll();
        });
        assertEquals(1, stored.size());
        assertEquals("org.b", stored.get(0).packageName); // org.a leaves the list; org.c was refused
        assertTrue(state.getBoolean("AppsDisablingRestriction", false));

        policy("Version: 1\nAppsDisablingRestriction:\n  enabled: false\n");
        assertTrue(offMain(() -> r.applyRestriction() && r.getStore().getAll().isEmpty()));
        assertFalse(state.getBoolean("AppsDisablingRestriction", true));
    }
}
