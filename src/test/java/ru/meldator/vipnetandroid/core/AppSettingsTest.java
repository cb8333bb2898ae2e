/*
 * Checks that values stored in the settings preferences are pushed into the VPN core, and that
 * older preference keys are migrated into the core's config. Each test builds AppSettings on the
 * Robolectric application and attaches a dynamic-proxy core through pushSettingsToCore. The proxy
 * writes every call it receives into calls as text, and the tests compare that log or the
 * remaining preferences. The static AppSettings.core is cleared after each test so that a core
 * attached by one test cannot reach the next.
 */
package ru.meldator.vipnetandroid.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.FilterMode;

/** The settings store: values kept in "IplirPreferences" and mirrored into the VPN core. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** Calls the settings made on the core, as "name arg1 arg2 ...". */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a NativeCore whose every method only logs its name and arguments. An array argument
     * is expanded with Arrays.toString, so a String[] of org.a and org.b logs as "[org.a, org.b]"
     * and not as an identity hash. Primitive return types get false, 0 or 0L, because a proxy
     * handler that returns null for a primitive return type throws.
     */
    private NativeCore recordingCore(Object answer) {
        return (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[]{NativeCore.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    // A method called with no arguments passes null here, so only its name is
                    // logged.
                    if (args != null) {
                        for (Object a : args) {
                            call.append(' ').append(a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
                        }
                    }
                    calls.add(call.toString());
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    // Any other return gets the given answer when it fits the type, else null;
                    // recordingCore("something") makes every String getter answer "something".
                    return r.isInstance(answer) ? answer : null;
                });
    }

    @After
    public void detachCore() {
        AppSettings.core = null;
    }

    @Test
    public void attachingTheCorePushesStoredSettings() {
        AppSettings settings = new AppSettings(ctx, null, null);
        settings.prefs.edit().putInt("multicastCipher", 1).putBoolean("userTrafficRestricted", true)
                .putBoolean("tcpTunnel", true).commit();
        // The assertions below index the log by position, so the order of pushes is fixed: logging
        // setup first, then tun address and time difference, the TCP tunnel flag at index 4, and
        // traffic mode and multicast cipher last. The last two are derived from the stored boolean
        // true and int 1.
        AppSettings.pushSettingsToCore(settings, recordingCore(null));

        assertEquals("configureLogging 3 true 1 false", calls.get(0));
        assertEquals(Arrays.asList("setTunAddress 7.0.255.254", "setTimeDiff 7200"), calls.subList(1, 3));
        assertEquals("setTcpTunnelEnabled true", calls.get(4));
        assertEquals("setUserTrafficMode RESTRICTED", calls.get(calls.size() - 2));
        assertEquals("selectMulticastCipher MAGMA", calls.get(calls.size() - 1));
    }

    @Test
    public void migrationMovesClampedMtuAndSortedAllowListIntoCoreConfig() {
        AppSettings settings = new AppSettings(ctx, null, null);
        AppSettings.pushSettingsToCore(settings, recordingCore(null));
        // Drops the calls made by the push, so that only the calls made by the three migrations
        // are compared.
        calls.clear();
        settings.prefs.edit().putInt("tunMtu", 576).putString("appAccessControlMode", "allowList").commit();
        ctx.getSharedPreferences("AllowedAppsPreferences", Context.MODE_PRIVATE).edit()
                .putStringSet("allowedAppsPref", new java.util.HashSet<>(Arrays.asList("org.b", "org.a"))).commit();

        // The stored MTU of 576 reaches the core as 1280, so migration raises it to a lower bound.
        // The HashSet of apps arrives sorted, org.a before org.b, whatever order the set iterates
        // in.
        settings.migrateMtuToVpnConfig();
        settings.migrateAccessControlModeToVpnConfig();
        settings.migrateAllowedAppsPreferenceToAllowListYaml();

        assertEquals(Arrays.asList("setIntSetting 1 1280 true", "setStringSetting 3 allowList true",
                "setStringsSetting 4 [org.a, org.b] true"), calls);
        // Migrated keys are removed from the preferences, leaving the core config as their only
        // holder.
        assertFalse(settings.prefs.contains("tunMtu"));
        assertFalse(settings.prefs.contains("appAccessControlMode"));
    }

    @Test
    public void unknownAccessModeReadsAsBlockListAndMtuIsClamped() {
        AppSettings settings = new AppSettings(ctx, null, null);
        // With every String getter answering "something", the access mode is unrecognised and
        // falls back to BLOCK_LIST.
        AppSettings.pushSettingsToCore(settings, recordingCore("something"));
        assertEquals(FilterMode.BLOCK_LIST, settings.getAccessControlMode());
        // 65535 is cut to the upper bound of 9000, while 1500 is in range and comes back
        // unchanged.
        assertEquals(9000, settings.clampTunMtu(65535));
        assertEquals(1500, settings.clampTunMtu(1500));
    }

    @Test
    public void debugLevelMustStayWithinRange() {
        AppSettings settings = new AppSettings(ctx, null, null);
        // Level 11 is accepted and read back, while 12 throws, so 11 is the highest level allowed.
        settings.setDebugPrintLevel(11);
        assertEquals(11, settings.getDebugPrintLevel());
        assertThrows(IllegalStateException.class, () -> settings.setDebugPrintLevel(12));
    }

    @Test
    public void disabledDnsListIsStoredAndGivenToCore() {
        AppSettings settings = new AppSettings(ctx, null, null);
        AppSettings.pushSettingsToCore(settings, recordingCore(null));
        // Clears the push calls, so the log holds only the call made by setDisabledDnsList.
        calls.clear();
        settings.setDisabledDnsList(new java.util.HashSet<>(Arrays.asList("10.0.0.5")));
        assertEquals(new java.util.HashSet<>(Arrays.asList("10.0.0.5")), settings.getDisabledDnsServers());
        // The stored set is also handed to the core at once, as the DISABLED_SERVERS mode of the
        // DNS proxy with the list of addresses.
        assertEquals(Arrays.asList("configureDnsProxy DISABLED_SERVERS [10.0.0.5]"), calls);
    }
}
