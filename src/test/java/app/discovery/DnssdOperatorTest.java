/*
 * Calls LocalDnssd.subscribe with a start function that receives the stream's emitter and returns
 * the stop action. The first test keeps the emitter and pushes a result later, as a daemon
 * callback would. take(1) then completes the stream, which must run the stop action exactly once.
 * The second test throws DNSSDException from the start function and expects that same instance as
 * the stream error.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;

import com.github.druk.dnssd.DNSSDException;

import io.reactivex.FlowableEmitter;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A DNS-SD operation runs while its stream is subscribed: stopped once when the stream ends, start failure is a stream error. */
@RunWith(RobolectricTestRunner.class)
public class DnssdOperatorTest {
    private final LocalDnssd dnssd = new LocalDnssd(RuntimeEnvironment.getApplication());

    @Test
    public void serviceRunsUntilTheStreamEndsAndIsStoppedOnce() {
        AtomicInteger stops = new AtomicInteger();
        AtomicReference<FlowableEmitter<String>> found = new AtomicReference<>();
        TestSubscriber<String> first = dnssd.<String>subscribe(emitter -> {
            found.set(emitter);
            return stops::incrementAndGet;
        }).take(1).test();
        // Subscribing must not stop anything: the count stays at 0 while the operation runs.
        assertEquals(0, stops.get());

        found.get().onNext("node-a"); // the daemon answers later, on its own thread
        first.assertValues("node-a").assertComplete();
        // take(1) cancels upstream after the first item, and that cancellation is what calls the
        // stop action.
        assertEquals(1, stops.get());
    }

    @Test
    public void startFailureReachesSubscriberAsError() {
        DNSSDException failure = new DNSSDException(-65537, "no daemon");
        dnssd.<String>subscribe(emitter -> {
            throw failure;
        }).test().assertError(failure);
    }
}
