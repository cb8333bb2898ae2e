/*
 * Runs a periodic check. When the feature flag is on, the constructor calls start. start records
 * the uptime start time and schedules a CleanupRunnable built with this detector on a one-thread
 * executor, first after one minute and then every minute. The future it returns also serves as the
 * running flag, so any later start call only logs.
 */
package app.settings2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.dispatch2.CleanupRunnable;

/**
 * 死锁探测器：启动后每分钟执行一次检查任务
 */
public final class DeadlockDetector {
    public static final Logger LOG = LoggerFactory.getLogger(DeadlockDetector.class);
    public final ru.meldator.vipnetandroid.core.NativeCore driver;
    //主线程 Handler
    public Handler handler;
    //定时任务
    public ScheduledFuture future;
    //探测起始时间
    public long startTime;

    public DeadlockDetector(FeatureFlags flags, ru.meldator.vipnetandroid.core.NativeCore driver) {
        this.driver = driver;
        this.handler = new Handler(Looper.getMainLooper());
        if (flags.isDeadlockDetectorEnabled()) {
            start();
        }
    }

    public final void start() {
        if (this.future == null) {
            LOG.trace("Deadlock detector started");
            // SystemClock.uptimeMillis stops during deep sleep, so this value only compares with
            // other uptimeMillis readings.
            this.startTime = SystemClock.uptimeMillis();
            this.future = new ScheduledThreadPoolExecutor(1).scheduleAtFixedRate(
                    new CleanupRunnable(this, 4), 1, 1, TimeUnit.MINUTES);
            return;
        }
        LOG.trace("Deadlock detector is already running");
    }
}
