/*
 * Runs when the idle-exit simulation timer fires. If the audio mode shows ringing, a call,
 * communication or call screening, it only logs and returns, leaving the simulation subscription
 * in place. Otherwise it publishes the current Doze state to the monitor's relay, then disposes
 * and clears the simulation.
 */
package app.settings2;

import android.media.AudioManager;

/** Handles the idle-exit timeout expiration: publishes current idle status unless a call is active. */
public final class IdleTimeoutHandler implements io.reactivex.functions.Consumer {
    public final DeviceIdleMonitor owner;
    public final long extensionMs;

    public IdleTimeoutHandler(DeviceIdleMonitor owner) {
        this.owner = owner;
        this.extensionMs = 10000;
    }

    @Override
    public void accept(Object timeout) {
        DeviceIdleMonitor monitor = owner;
        long extension = extensionMs;
        // Modes 1 to 4 are ringtone, in-call, in-communication and call screening; any other
        // value, 0 included, is treated as normal.
        int mode = ((AudioManager) monitor.appContext.getSystemService("audio")).getMode();
        boolean activeCalling = true;
        if (mode == 1) {
            DeviceIdleMonitor.logger.debug("Audio mode: MODE_RINGTONE");
        } else if (mode == 2) {
            DeviceIdleMonitor.logger.debug("Audio mode: MODE_IN_CALL");
        } else if (mode == 3) {
            DeviceIdleMonitor.logger.debug("Audio mode: MODE_IN_COMMUNICATION");
        } else if (mode == 4) {
            DeviceIdleMonitor.logger.debug("Audio mode: MODE_CALL_SCREENING");
        } else {
            DeviceIdleMonitor.logger.debug("Audio mode: MODE_NORMAL");
            activeCalling = false;
        }
        // The extension value is only logged; this method starts no new timer.
        if (activeCalling) {
            DeviceIdleMonitor.logger.debug("Extend the simulation to {} ms, active calling", Long.valueOf(extension));
            return;
        }
        boolean idleMode = monitor.isDeviceIdle();
        DeviceIdleMonitor.logger.debug("Simulate Idle mode exit timeout expired, publishing idleMode={}", Boolean.valueOf(idleMode));
        // The relay is merged into observeIdleMode, where distinctUntilChanged passes this value
        // on only if it differs from the last one emitted.
        monitor.idleModeRelay.accept(idleMode);
        monitor.idleSimulation.dispose();
        monitor.idleSimulation = null;
    }
}
