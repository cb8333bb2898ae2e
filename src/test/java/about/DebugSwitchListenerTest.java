/*
 * Checks where the two debug switches send their changes. A proxy around the real NativeCore
 * records every setDnsQueryLogging argument while forwarding all calls. Settings are pushed into
 * that proxy as at service start and the record is then cleared, so later entries come only from
 * the switches. Clicking the DNS logging switch must flip the IPLIR pref and reach the core
 * exactly once. The DNS-SD switch must flip its shared preference and add nothing to the record.
 */
package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.di2.AppComponent;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchLogDnsQueriesFragment;
import ru.meldator.vipnetandroidclient.ui.debug.DebugSwitchNsdFragment;
import start.Launch;

/** Debug switches: DNS query logging goes to the prefs and the running core; DNS-SD only to the feature prefs. */
@RunWith(RobolectricTestRunner.class)
public class DebugSwitchListenerTest {
    @Test
    public void dnsLoggingSwitchUpdatesPrefAndCoreAndNsdSwitchUpdatesPref() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppComponent di = CaltaLioClientApp.getDi();
        NativeCore real = di.getCoreSettings();
        List<Object> coreLogging = new ArrayList<>();
        // Proxy.newProxyInstance accepts NativeCore only because it is an interface. Each call
        // still goes on to the real core, so behaviour is unchanged apart from the recording.
        NativeCore core = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[] {NativeCore.class}, (proxy, method, args) -> {
                    if ("setDnsQueryLogging".equals(method.getName())) coreLogging.add(args[0]);
                    return method.invoke(real, args);
                });
        AppSettings settings = di.getCoreApi();
        // as when the service starts the core
        AppSettings.pushSettingsToCore(settings, core);
        // Any setDnsQueryLogging call made while pushing settings would otherwise count toward the
        // size checks below.
        coreLogging.clear();

        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        DebugSwitchLogDnsQueriesFragment dns = new DebugSwitchLogDnsQueriesFragment();
        DebugSwitchNsdFragment dnssd = new DebugSwitchNsdFragment();
        debug.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, dns).add(android.R.id.content, dnssd).commitNow();
        ShadowLooper.idleMainLooper();

        // the prefs the screens were given
        boolean logging = dns.getIplirPrefs().isLogDnsQueries();
        boolean nsd = dnssd.getFeaturesPrefs().isNsdEnabled();
        ((Switch) dns.requireView()).performClick();
        assertEquals(!logging, dns.getIplirPrefs().isLogDnsQueries());
        assertEquals(1, coreLogging.size());
        assertEquals(!logging, coreLogging.get(0));

        ((Switch) dnssd.requireView()).performClick();
        // Reads the FeaturesPreferences file directly under nsdEnabledPref. The old value is the
        // default, so a missing key fails the check.
        assertEquals(!nsd, dnssd.requireContext().getSharedPreferences("FeaturesPreferences", Context.MODE_PRIVATE)
                .getBoolean("nsdEnabledPref", nsd));
        // Still one entry, which shows the DNS-SD switch never reached setDnsQueryLogging.
        assertTrue(coreLogging.size() == 1);
    }
}
