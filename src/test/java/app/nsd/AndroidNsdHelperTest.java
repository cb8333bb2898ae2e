/*
 * Checks that when NsdDiscoveryListener reports a service lost, AndroidNsdHelper clears its stored
 * service info and calls the core's unregisterMulticastNode with the service's name. The core is
 * replaced by a dynamic proxy that records that call's first argument and counts down a latch.
 * Waiting up to ten seconds on the latch allows the call to arrive from another thread.
 */
package app.nsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.meldator.vipnetandroid.core.NativeCore;

/** LAN peer discovery: a peer that leaves the LAN is forgotten and taken out of the VPN core. */
@RunWith(RobolectricTestRunner.class)
public class AndroidNsdHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void lostPeerIsForgottenAndUnregisteredFromTheCore() throws Exception {
        AndroidNsdHelper helper = new AndroidNsdHelper(ctx);
        CountDownLatch unregistered = new CountDownLatch(1);
        // A one-element array lets the lambda pass the name back, since a captured local must be
        // effectively final.
        String[] name = new String[1];
        // Records the one core call this path makes.
        helper.core = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[]{NativeCore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("unregisterMulticastNode")) {
                        name[0] = (String) args[0];
                        unregistered.countDown();
                    }
                    // Every call, recorded or not, returns null.
                    return null;
                });
        NsdServiceInfo peer = new NsdServiceInfo();
        peer.setServiceName("peer-7");
        peer.setServiceType("_iplir._udp.");
        // The $vipnetandroidclient suffix is the JVM name Kotlin gives an internal member when it
        // is called from Java.
        helper.setServiceInfo$vipnetandroidclient(peer);

        // A new listener wrapping the same helper delivers the loss.
        new NsdDiscoveryListener(helper).onServiceLost(peer);

        // The stored info is already cleared when onServiceLost returns, before the latch wait.
        assertNull(helper.getServiceInfo$vipnetandroidclient());
        assertTrue(unregistered.await(10, TimeUnit.SECONDS));
        assertEquals("peer-7", name[0]);
    }
}
