package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import app.connection.ResultCode;
import app.connection.TaskState;
import app.task2.IplirdTask;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

/** The tun is built from the core's routes (12.0.0.0 only with tunnels virtual visibility) and only for a live task. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnEstablisherTest.RecordingBuilder.class)
public class VpnEstablisherTest {
    /** Records the routes and MTU given to the VpnService.Builder; establish() gives a file. */
    @Implements(VpnService.Builder.class)
    public static class RecordingBuilder {
        static final List<String> routes = new ArrayList<>();
        static int mtu;
        @RealObject VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            routes.add(address + "/" + prefixLength);
            return real;
        }

        // The real ones parse with InetAddress.parseNumericAddress, which only Android's libcore has.
        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return real;
        }

        @Implementation
        protected VpnService.Builder setMtu(int value) {
            mtu = value;
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null, RuntimeEnvironment.getApplication().getCacheDir());
            // Robolectric's close() needs java.io opened to reflection (JDK 17); the tun is only held here
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)) {
                @Override
                public void close() {
                }
            };
        }
    }

    private CaltaLioService service;
    private IplirdTask task;

    @Before
    public void setUp() {
        RecordingBuilder.routes.clear();
        service = Robolectric.buildService(CaltaLioService.class).get();
        task = new IplirdTask();
    }

    private VpnEstablisher establisherWithRoutes(long... routes) {
        VpnEstablisher establisher = new VpnEstablisher(service, task);
        NativeCore core = establisher.vpnSettings;
        // as when the service starts the core: the settings read the core's values from now on
        AppSettings.pushSettingsToCore(establisher.appSettings, core);
        establisher.vpnSettings = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[] {NativeCore.class},
                (proxy, method, args) -> "getRoutes".equals(method.getName()) ? routes : method.invoke(core, args));
        return establisher;
    }

    @Test
    public void coreRoutesAreAddedButTunnelsNetworkOnlyWhenVisible() throws Exception {
        task.setStatus(TaskState.TASK_STARTING);
        VpnEstablisher establisher = establisherWithRoutes(0x0A000000L, 0xFF000000L, 0x0C000000L, 0xFF000000L);
        establisher.appSettings.setTunnelsVirtualVisibility(false);
        establisher.buildVpn();
        assertNotNull(VpnEstablisher.tunDescriptor);
        assertTrue(RecordingBuilder.routes.toString(), RecordingBuilder.routes.contains("10.0.0.0/8"));
        assertTrue(RecordingBuilder.routes.contains(establisher.appSettings.getTunAddress() + "/32"));
        assertFalse(RecordingBuilder.routes.contains("12.0.0.0/8"));
        assertEquals(establisher.appSettings.getTunMtu(), RecordingBuilder.mtu);

        RecordingBuilder.routes.clear();
        establisher.appSettings.setTunnelsVirtualVisibility(true);
        establisher.buildVpn();
        assertTrue(RecordingBuilder.routes.contains("12.0.0.0/8"));
    }

    @Test
    public void buildStopsWithThreadInterruptedWhenTaskIsNoLongerLive() {
        task.setStatus(TaskState.TASK_FINISHING);
        try {
            establisherWithRoutes().buildVpn();
            fail("a VPN was built for a finishing task");
        } catch (ResultException e) {
            assertEquals(ResultCode.THREAD_INTERRUPTED, e.error);
        }
        assertTrue(RecordingBuilder.routes.isEmpty());
    }
}
