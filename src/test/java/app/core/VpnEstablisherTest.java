/*
 * Checks how VpnEstablisher turns the core's route list into an established tun through
 * HostVpnServiceBuilder. Each test wraps the establisher's NativeCore in a proxy that feeds fixed
 * routes, then calls buildVpn. It inspects the static HostVpnServiceBuilder.established, or the
 * ResultException thrown when the task is not live. Routes arrive as flat address/mask pairs, and
 * the tunnels-visibility setting is read on each build.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.RouteInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import app.connection.ResultCode;
import app.connection.TaskState;
import app.task2.IplirdTask;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import start.HostVpnServiceBuilder;

/** The tun is built from the core's routes (12.0.0.0 only with tunnels virtual visibility) and only for a live task. */
@RunWith(RobolectricTestRunner.class)
public class VpnEstablisherTest {
    private CaltaLioService service;
    private IplirdTask task;

    @Before
    public void setUp() {
        // established is static and outlives a test in the same JVM. Clearing it here means the
        // null check in the finishing-task test reflects only that test.
        HostVpnServiceBuilder.established = null;
        ShadowVpnService.setPrepareResult(null); // VPN permission granted
        service = Robolectric.buildService(CaltaLioService.class).get();
        task = new IplirdTask();
    }

    private VpnEstablisher establisherWithRoutes(long... routes) {
        VpnEstablisher establisher = new VpnEstablisher(service, task);
        NativeCore core = establisher.vpnSettings;
        // The proxy answers getRoutes with the given array and forwards every other call to the
        // real core, so only the route list changes. Proxy.newProxyInstance needs NativeCore to be
        // an interface.
        establisher.vpnSettings = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[] {NativeCore.class},
                (proxy, method, args) -> "getRoutes".equals(method.getName()) ? routes : method.invoke(core, args));
        return establisher;
    }

    /** The routes of the VPN the system now holds. */
    private static List<String> routes() {
        List<String> routes = new ArrayList<>();
        for (RouteInfo route : HostVpnServiceBuilder.established.routes) routes.add(route.getDestination().toString());
        return routes;
    }

    @Test
    public void coreRoutesAreAddedButTunnelsNetworkOnlyWhenVisible() throws Exception {
        task.setStatus(TaskState.TASK_STARTING);
        VpnEstablisher establisher = establisherWithRoutes(0x0A000000L, 0xFF000000L, 0x0C000000L, 0xFF000000L);
        establisher.appSettings.setTunnelsVirtualVisibility(false);
        establisher.buildVpn();
        assertNotNull(VpnEstablisher.tunDescriptor);
        // The whole route list is the failure message, so a miss shows what was actually
        // installed.
        assertTrue(routes().toString(), routes().contains("10.0.0.0/8"));
        // The tun's own address is always routed as a single host, /32.
        assertTrue(routes().contains(establisher.appSettings.getTunAddress() + "/32"));
        assertFalse(routes().contains("12.0.0.0/8"));
        assertEquals(establisher.appSettings.getTunMtu(), HostVpnServiceBuilder.established.mtu);

        establisher.appSettings.setTunnelsVirtualVisibility(true);
        establisher.buildVpn();
        assertTrue(routes().contains("12.0.0.0/8"));
    }

    @Test
    public void buildStopsWithThreadInterruptedWhenTaskIsNoLongerLive() {
        // TASK_FINISHING counts as not live, so buildVpn must refuse before any tun is requested.
        task.setStatus(TaskState.TASK_FINISHING);
        try {
            establisherWithRoutes().buildVpn();
            fail("a VPN was built for a finishing task");
        } catch (ResultException e) {
            assertEquals(ResultCode.THREAD_INTERRUPTED, e.error);
        }
        // Nothing was established, which shows the refusal happened before the builder's establish
        // step.
        assertNull(HostVpnServiceBuilder.established);
    }
}
