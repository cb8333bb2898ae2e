/*
 * Exercises DnsSetup's static methods against a NativeCore built as a dynamic proxy that records
 * each configureDnsProxy call as its first two arguments joined by a space. System DNS servers
 * come from link properties set on the shadow ConnectivityManager, and dns.txt is written under
 * the AppPaths tree. DnsSetup.dnsServers and AppSettings.core are static, so the After hook resets
 * both between tests.
 */
package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.caltalio.dst.NodeIpNameResolver;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

/** DNS for the tunnel: dns.txt servers, the DHCP servers handed to the core's DNS proxy, and the INTERNET option. */
@RunWith(RobolectricTestRunner.class)
public class DnsSetupTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> proxyCalls = new ArrayList<>();

    private final NativeCore core = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
            new Class<?>[]{NativeCore.class}, (proxy, method, args) -> {
                if (method.getName().equals("configureDnsProxy")) {
                    proxyCalls.add(args[0] + " " + args[1]);
                }
                // Any boolean-returning core method answers false; every other method answers
                // null.
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    private final NodeIpNameResolver resolver = new NodeIpNameResolver() {
        @Override
        public String getIp(String nodeId) {
            // Only this node id resolves; getName always gives null, so names play no part here.
            return "0x1a2b".equals(nodeId) ? "10.0.0.9" : null;
        }

        @Override
        public String getName(String nodeId) {
            return null;
        }
    };

    @Before
    public void setNativeLibraryDir() {
    }

    @After
    public void reset() {
        AppSettings.core = null;
        // Both are static fields shared by every test in the JVM; without this reset the server
        // list from one test would carry into the next.
        DnsSetup.dnsServers = new ArrayList();
    }

    private static void write(String path, String text) throws IOException {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    private void systemDns(String... servers) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the first network the shadow reports and replaces its link properties, so the
        // servers given here make up the whole system list.
        Network net = cm.getAllNetworks()[0];
        LinkProperties lp = new LinkProperties();
        List<InetAddress> list = new ArrayList<>();
        for (String s : servers) {
            // All inputs are address literals, so getByName parses them without a lookup.
            list.add(InetAddress.getByName(s));
        }
        lp.setDnsServers(list);
        Shadows.shadowOf(cm).setLinkProperties(net, lp);
    }

    @Test
    public void dnsTxtServersAreKeptOutOfDhcpListGivenToTheCore() throws IOException {
        AppPaths paths = new AppPaths(ctx);
        write(paths.getDnsFilePath(), "[DNSLIST]\na=1A2B\nb=0C0D-10.0.0.5;0.0.0.0\n");
        systemDns("10.0.0.5", "10.0.0.53", "fe80::1", "11.254.254.254");
        AppSettings settings = new AppSettings(ctx, paths, null);
        settings.prefs.edit().putStringSet("disabledDnsPref", Collections.singleton("10.0.0.77")).commit();

        List<String> tunnel = new ArrayList<>();
        VpnService.Builder builder = new VpnService().new Builder() {
            @Override
            public VpnService.Builder addDnsServer(String address) {
                tunnel.add("dns " + address);
                return this;
            }

            @Override
            public VpnService.Builder addRoute(String address, int prefixLength) {
                tunnel.add("route " + address + "/" + prefixLength);
                return this;
            }
        };
        DnsSetup.configure(ctx, core, paths, settings, builder, resolver);

        assertEquals(Arrays.asList("dns 11.254.254.254", "route 11.254.254.254/32"), tunnel);

        assertEquals(Arrays.asList("10.0.0.9", "10.0.0.5"), DnsSetup.dnsServers);
        assertEquals(Arrays.asList("DHCP_SERVERS [10.0.0.53]", "DISABLED_SERVERS [10.0.0.77]"), proxyCalls);
    }

    @Test
    public void ipv6DhcpServersStayWhenNotSkipped() throws IOException {
        systemDns("10.0.0.53", "fe80::1");
        AppSettings settings = new AppSettings(ctx, new AppPaths(ctx), null);
        // With skipping turned off the IPv6 server stays, and Java prints fe80::1 in its full
        // form, fe80:0:0:0:0:0:0:1.
        settings.prefs.edit().putBoolean("skipIpV6DhcpDns", false).commit();
        DnsSetup.applyDnsProxy(ctx, core, settings);
        assertEquals("DHCP_SERVERS [10.0.0.53, fe80:0:0:0:0:0:0:1]", proxyCalls.get(0));
    }

    @Test
    public void internetOptionFollowsDnsTxtAndIsOffWhenUnreadable() throws IOException {
        AppPaths paths = new AppPaths(ctx);
        AppSettings settings = new AppSettings(ctx, paths, null);
        // With no dns.txt written yet, the option is expected to be off.
        DnsSetup.updateInternetDnsOption(settings, paths);
        assertFalse(settings.isResolveInternetWithPrivateDns());
        write(paths.getDnsFilePath(), "[DNSOPTIONS]\nINTERNET=On\n");
        DnsSetup.updateInternetDnsOption(settings, paths);
        assertTrue(settings.isResolveInternetWithPrivateDns());
    }
}
