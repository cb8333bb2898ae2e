package app.settings2;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.dispatch2.CleanupRunnable;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The deadlock detector crashes the native runtime only when the main looper has not answered for two minutes. */
@RunWith(RobolectricTestRunner.class)
public class DeadlockDetectorTest {

    @Test
    public void crashesRuntimeOnlyAfterMainLooperStallsTwoMinutes() {
        AtomicInteger crashes = new AtomicInteger();
        NativeCore core = (NativeCore) Proxy.newProxyInstance(NativeCore.class.getClassLoader(),
                new Class<?>[]{NativeCore.class}, (proxy, method, args) -> {
                    if (method.getName().equals("crashRuntime")) crashes.incrementAndGet();
                    Class<?> r = method.getReturnType();
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                });
        DeadlockDetector detector = new DeadlockDetector(CaltaLioClientApp.getDi().getFeatureFlags(), core);
        detector.startTime = SystemClock.uptimeMillis();
        Runnable check = new CleanupRunnable(detector, 4);

        // The main looper answers each check: no crash though 200 s have passed since the start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        check.run();
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        check.run();
        assertEquals(0, crashes.get());

        // The main looper stalls (the last check's update never runs): its last answer is now 160 s old.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        check.run();
        assertEquals(1, crashes.get());
    }
}
