/*
 * Subscribes to BroadcastFlows.observe with a TestObserver and sends matching and non-matching
 * broadcasts, draining the main looper after each burst because delivery happens there.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Broadcasts matching the filter reach the subscriber; disposing the subscription unregisters the receiver. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastFlowsTest {
    @Test
    public void matchingBroadcastsAreEmittedUntilDisposed() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestObserver<Intent> observer = BroadcastFlows.observe(ctx, new IntentFilter("test.PING")).test();

        ctx.sendBroadcast(new Intent("test.PING").putExtra("n", 1));
        // An action outside the filter must not produce a value.
        ctx.sendBroadcast(new Intent("test.OTHER"));
        ShadowLooper.idleMainLooper();
        observer.assertValueCount(1);
        // The emitted Intent carries the sent extras.
        assertEquals(1, observer.values().get(0).getIntExtra("n", 0));

        observer.dispose();
        // Were the receiver still registered, this would make a second value.
        ctx.sendBroadcast(new Intent("test.PING"));
        ShadowLooper.idleMainLooper();
        observer.assertValueCount(1);
    }
}
