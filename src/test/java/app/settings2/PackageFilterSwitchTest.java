/*
 * Builds a NativeCore proxy backed by two maps, one of setting values by id and one of their
 * override flags, pushes it into AppSettings and then drives PackageFilterSwitch. Each test sets
 * setting 3 to a mode string after setup, and the filter's answers follow it, so the mode is read
 * when the filter is used. The After hook clears the static AppSettings.core.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/** The per-app VPN filter: the core's access mode picks the allow list, the block list or no filter. */
@RunWith(RobolectricTestRunner.class)
public class PackageFilterSwitchTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** The core's VPN config settings by id, and their override flags. */
    private final Map<Integer, Object> config = new HashMap<>();
    private final Map<Integer, Boolean> overrides = new HashMap<>();
    private AppSettings settings;
    private PackageFilterSwitch filter;

    @Before
    public void attachCore() {
        // Settings 4 and 5 start as empty arrays, so reads before any write return arrays rather
        // than null.
        config.put(4, new String[0]);
        config.put(5, new String[0]);
        NativeCore core = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[]{NativeCore.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getStringSetting":
                        case "getStringsSetting":
                            return config.get(args[0]);
                        case "setStringSetting":
                        case "setStringsSetting":
                            config.put((Integer) args[0], args[1]);
                            // args[2] is stored as the override flag; getSettingOverride reports
                            // it, or false for ids never written.
                            overrides.put((Integer) args[0], (Boolean) args[2]);
                            return null;
                        case "getSettingOverride":
                            return overrides.getOrDefault(args[0], false);
                        default:
                            Class<?> r = method.getReturnType();
                            // Primitive return types get a zero or false, so the proxy never
                            // returns null where a primitive is expected.
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                    }
                });
        settings = new AppSettings(ctx, null, null);
        AppSettings.pushSettingsToCore(settings, core);
        filter = new PackageFilterSwitch(settings, ctx);
    }

    @After
    public void detachCore() {
        AppSettings.core = null;
    }

    @Test
    public void allowListModeListsAddedAppsAndSwitchesOffWhenEmpty() {
        config.put(3, "allowList");
        filter.setPackageEnabled("org.example.a", true);
        assertTrue(filter.isPackageListed("org.example.a"));
        assertTrue(filter.isActive());
        assertEquals(Collections.singleton("org.example.a"), filter.getPackages());
        filter.setPackageEnabled("org.example.a", false);
        // Removing the only listed app empties the list, and an empty allow list is expected to
        // leave the filter inactive.
        assertFalse(filter.isActive());
    }

    @Test
    public void blockListModeStoresDisabledAppsInBlockList() {
        config.put(3, "blockList");
        filter.setPackageEnabled("org.example.b", false);
        assertFalse(filter.isPackageListed("org.example.b"));
        // In block-list mode an app that is not blocked counts as listed, so org.example.c is
        // listed without any write.
        assertTrue(filter.isPackageListed("org.example.c"));
        // The block-list write leaves setting 4 untouched.
        assertEquals(0, ((String[]) config.get(4)).length);
        assertTrue(filter.isActive());
    }

    @Test
    public void allModeFiltersNothingAndIgnoresWrites() {
        config.put(3, "all");
        filter.setPackageEnabled("org.example.a", true);
        assertFalse(filter.isPackageListed("org.example.a"));
        assertFalse(filter.isActive());
        // In all mode the write is dropped, and setting 4 still holds its empty array.
        assertEquals(0, ((String[]) config.get(4)).length);
    }
}
