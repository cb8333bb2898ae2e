/*
 * Builds a ProcessEnvironment from the application context, the DI graph's paths and settings and
 * a fixed region code. It reads the variable map twice: once with default settings, and once after
 * the SQL-trace preference is turned on. The second read shows that buildEnvironment rebuilds the
 * map from the current settings on each call.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The environment the native processes get: library path ends with the app's native libraries, root dir has no trailing slash, SQL trace follows the setting. */
@RunWith(RobolectricTestRunner.class)
public class ProcessEnvironmentTest {

    @Test
    public void environmentCarriesPathsRegionAndSqlTrace() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPaths paths = CaltaLioClientApp.getDi().getAppPaths();
        AppSettings settings = CaltaLioClientApp.getDi().getIplirPrefs();
        ProcessEnvironment environment = new ProcessEnvironment(ctx, paths, settings, "RU");

        Map<String, String> env = environment.buildEnvironment();
        assertTrue(env.get("LD_LIBRARY_PATH").endsWith(paths.nativeLibDir));
        assertFalse(env.get("CALTALIO_ROOT_DIR").endsWith("/"));
        // The root variable plus one slash equals dataRoot, so dataRoot must end in exactly one
        // slash for this to hold.
        assertEquals(paths.dataRoot, env.get("CALTALIO_ROOT_DIR") + "/");
        assertEquals(paths.getTmpDir(), env.get("TMPDIR"));
        assertEquals("RU", env.get("APP_REGION"));
        assertEquals("0", env.get("LOG_SQL_TRACE"));

        // commit writes synchronously, so the next buildEnvironment call on the same instance
        // already sees the new value.
        settings.prefs.edit().putBoolean("logSqlTrace", true).commit();
        assertEquals("1", environment.buildEnvironment().get("LOG_SQL_TRACE"));
    }
}
