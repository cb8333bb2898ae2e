/*
 * Feeds NetworkStateObserver networks and capabilities made by Robolectric through its callback
 * methods, then reads the static NetworkEventLog.events deque, newest entry first. Each test
 * clears the deque first because it is static and would still hold entries from other tests. One
 * test records a validated cellular capability change and then the loss of that network. The other
 * sets up a cellular network and then reports a signal change.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.SignalStrength;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The network watch journals each capability change and each lost network as a network event. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateObserverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void capabilityChangeAndLossAreJournalledNewestFirst() {
        NetworkEventLog.events.clear();
        NetworkStateObserver observer = new NetworkStateObserver(ctx);
        // The same Network object is passed to both callbacks below.
        Network network = ShadowNetwork.newInstance(7);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(cellular).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        observer.onCapabilitiesChanged(network, cellular);
        NetworkEvent event = NetworkEventLog.events.peekFirst();
        // For an available network the status holds the transport constant, here
        // TRANSPORT_CELLULAR.
        assertEquals(NetworkCapabilities.TRANSPORT_CELLULAR, event.status);
        assertEquals(Transport.CELLULAR, event.getTransport());
        assertTrue(event.getValidated());
        // This capability change, validated but with no signal information given, is recorded at
        // 100% signal.
        assertEquals(100, event.signalPercent);

        observer.onLost(network);
        event = NetworkEventLog.events.peekFirst();
        // A lost network is recorded with status −1, not validated and 0% signal.
        assertEquals(-1, event.status);
        assertFalse(event.getValidated());
        assertEquals(0, event.signalPercent);
        // The loss adds a second entry rather than replacing the first.
        assertEquals(2, NetworkEventLog.events.size());
    }

    @Test
    public void aSignalChangeOnTheCurrentCellularNetworkIsJournalledWithItsLevel() {
        NetworkEventLog.events.clear();
        NetworkStateObserver observer = new NetworkStateObserver(ctx);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // This capability change is recorded first, so the signal change becomes the second entry.
        observer.onCapabilitiesChanged(ShadowNetwork.newInstance(7), cellular);

        observer.onSignalStrengthChanged(new SignalStrength()); // no cell measured: level 0, 20%
        NetworkEvent event = NetworkEventLog.events.peekFirst();
        // The signal event keeps the cellular status of the current network.
        assertEquals(NetworkCapabilities.TRANSPORT_CELLULAR, event.status);
        assertEquals(20, event.signalPercent);
        assertEquals(2, NetworkEventLog.events.size());
    }
}
