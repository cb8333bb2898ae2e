package app.lock2;

import b9.g;

import g9.j_2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import s8.p_2;
import s8.q_2;

import app.binaries.ResourceUtils;
import app.dispatch2.SwitchHandlerTwo;
import app.dispatch3.SwitchCallback;

import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

// Таймер таймаута для блокировки приложения
public final class TimeoutTimer {

    public interface TimeoutListener {
    }

    public static final Logger log = LoggerFactory.getLogger(TimeoutTimer.class);

    public final int timeoutMillis;
    public final TimeoutListener listener;

    public g timeoutSubscription;
    public long startTime = 0;

    public TimeoutTimer(TimeoutListener timeoutListener) {
        // Fixed timeout of 300000 ms, which is five minutes.
        timeoutMillis = 300000;
        listener = timeoutListener;
    }

    /**
     * Clearing startTime first makes the cancel() call below skip its late-fire check, so the
     * timeout fires once.
     */
    public final void onTimeout() {
        startTime = 0;
        log.debug("Timeout reached");
        if (listener != null) {
            // The listener must be a SwitchCallback whose target is an AppLockController, or these
            // casts throw.
            AppLockController controller = (AppLockController) ((SwitchCallback) listener).target;
            controller.setLocked(true);
        }
        cancel();
    }

    public final void start() {
        // While a timer is pending, calling start again neither restarts nor extends it.
        if (timeoutSubscription != null) return;
        startTime = System.currentTimeMillis();
        long timeout = this.timeoutMillis;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        p_2 scheduler = p9.a_2.b;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        q_2 timer = new j_2(timeout, unit, scheduler)
                .i(u8.a_2.a());
        g subscription = new g(
                new SwitchCallback(this, 11),
                SwitchHandlerTwo.INSTANCE_24);
        timer.a(subscription);
        // A non-null subscription marks a running timer for both start() and cancel().
        timeoutSubscription = subscription;
    }

    /**
     * Does nothing when no timer is pending.
     */
    public final void cancel() {
        if (timeoutSubscription == null) return;
        ResourceUtils.close(timeoutSubscription);
        timeoutSubscription = null;

        // Если таймаут уже истёк, срабатываем сейчас
        if (startTime != 0 && System.currentTimeMillis() - startTime >= timeoutMillis) {
            log.debug("Finish timer event swallowed, triggering!");
            onTimeout();
        }
    }
}
