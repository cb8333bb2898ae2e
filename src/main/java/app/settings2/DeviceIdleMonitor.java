package app.settings2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.broadcast.BroadcastFlows;

/**
 * Monitors Android Doze (Device Idle) mode state changes.
 * Idle exit is published after a simulated timeout, which is extended while a call is active.
 *
 * The observable delivers boolean (true = in idle mode).
 */
public final class DeviceIdleMonitor implements IdleModeSettings {
    public static final Logger logger = LoggerFactory.getLogger(DeviceIdleMonitor.class);

    public final Context appContext;
    public final PowerManager powerManager;
    public final String packageName;
    /**
     * Null when no idle-exit simulation is pending. IdleTimeoutHandler sets it back to null after
     * publishing.
     */
    public io.reactivex.disposables.Disposable idleSimulation = null;

    public Object lock = new Object();

    /**
     * IdleTimeoutHandler publishes idle-exit results into this relay, and observeIdleMode passes
     * it to the broadcast chain.
     */
    public final com.jakewharton.rxrelay2.PublishRelay<Boolean> idleModeRelay = com.jakewharton.rxrelay2.PublishRelay.create();

    public DeviceIdleMonitor(Context context) {
        // Keeps the application context so the monitor never holds on to the caller's context.
        this.appContext = context.getApplicationContext();
        this.packageName = context.getPackageName();
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Queries PowerManager on every call. No value is cached.
     */
    public boolean isDeviceIdle() {
        return powerManager.isDeviceIdleMode();
    }

    public boolean isIgnoringBatteryOptimizations() {
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    /** Observe Doze mode changes with idle-exit timeout simulation. */
    public io.reactivex.Observable<Boolean> observeIdleMode() {
        // Driven by ACTION_DEVICE_IDLE_MODE_CHANGED broadcasts, registered through the application
        // context.
        io.reactivex.Observable<Boolean> stateChanges = io.reactivex.Observable.fromPublisher(BroadcastFlows.observe(appContext, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED))
                .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER))
                .startWith(new Intent())
                .map(intent -> isDeviceIdle())
                .mergeWith(idleModeRelay);

        return stateChanges.distinctUntilChanged().share();
    }

    /** Whether the device is in Doze idle mode now. */
    public boolean isIdle() {
        return isDeviceIdle();
    }

    /** Keeps the CPU awake while the VPN is built; the caller releases the lock. */
    public PowerManager.WakeLock startBuildWakelock() {
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, packageName + ":build");
        wakeLock.acquire(60000L);
        return wakeLock;
    }
}
