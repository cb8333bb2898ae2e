/*
 * Subscribes to NetworkMonitor.observeConnectivity, then calls publishInstance twice, before and
 * after clearing the shadow ConnectivityManager's active network, and reads
 * isConnectivityAvailable from each emitted snapshot.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The network monitor publishes snapshots of the current network state to everyone observing connectivity. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    @Test
    public void publishedSnapshotsTellWhetherANetworkIsUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestObserver<NetworkMonitor> observer = NetworkMonitor.observeConnectivity(ctx).test();
        ShadowLooper.idleMainLooper();

        // Delivery is synchronous: the value is counted without idling the looper again.
        NetworkMonitor.publishInstance(ctx);
        observer.assertValueCount(1);
        // Robolectric's default active network counts as connected.
        assertTrue(observer.values().get(0).isConnectivityAvailable());

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as no connectivity.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        NetworkMonitor.publishInstance(ctx);
        observer.assertValueCount(2);
        assertFalse(observer.values().get(1).isConnectivityAvailable());
        observer.dispose();
    }
}
