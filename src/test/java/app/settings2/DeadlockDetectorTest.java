package app.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import app.dispatch2.CleanupRunnable;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The deadlock watchdog's check: a main thread that answers keeps it quiet; 120 s without an answer crash the core. */
@RunWith(RobolectricTestRunner.class)
public class DeadlockDetectorTest {
    @Test
    public void answeringMainThreadResetsTheClockAndTwoSilentMinutesCrashTheCore() {
        DeadlockDetector detector = CaltaLioClientApp.getDi().getDeadlockDetector();
        detector.startTime = SystemClock.uptimeMillis();
        Runnable check = new CleanupRunnable(detector, 4); // the task start() schedules every minute

        ShadowSystemClock.advanceBy(Duration.ofSeconds(119));
        check.run();
        ShadowLooper.idleMainLooper(); // the main thread runs the posted update
        assertEquals(SystemClock.uptimeMillis(), detector.startTime);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(120)); // main thread never answers again
        try {
            check.run();
            fail("no crash after two minutes without an answer");
        } catch (IllegalStateException crash) { // the core stand-in's crashRuntime()
            assertTrue(crash.getMessage().contains("crash"));
        }
    }
}
