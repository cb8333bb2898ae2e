/*
 * Replaces RxJava's computation scheduler with a TestScheduler so virtual time can be stepped,
 * then feeds StatusStamps into the ConnectionCheckTask singleton's statusSubject and reads the
 * model's connectionState after draining the main looper.
 */
package app.connection2;

import static org.junit.Assert.assertEquals;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.connection.ConnectionStatus;
import app.settings2.StatusStamp;
import app.task2.ConnectionCheckTask;

/** The connection-check model shows CHECKING at once, but CONNECTED only after a 300 ms delay. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionViewModelTest {
    @After
    public void resetSchedulers() {
        // Removes the scheduler handler so later tests get the real computation scheduler back.
        RxJavaPlugins.reset();
    }

    @Test
    public void checkingIsShownAtOnceAndConnectedAfter300Ms() {
        TestScheduler time = new TestScheduler();
        // Set before the model is built, so any delay it runs on the computation scheduler follows
        // virtual time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        ConnectionViewModel model = new ConnectionViewModel();
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectionStatus.INITIALIZING, model.connectionState.getValue());

        ConnectionCheckTask.getInstance().statusSubject.accept(new StatusStamp(ConnectionStatus.CHECKING));
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectionStatus.CHECKING, model.connectionState.getValue());

        ConnectionCheckTask.getInstance().statusSubject.accept(new StatusStamp(ConnectionStatus.CONNECTED));
        ShadowLooper.idleMainLooper();
        // At 299 ms the CONNECTED stamp is still held back and CHECKING remains; the 1 ms step
        // below reaches the 300 ms delay.
        time.advanceTimeBy(299, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectionStatus.CHECKING, model.connectionState.getValue());
        time.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(ConnectionStatus.CONNECTED, model.connectionState.getValue());
    }
}
