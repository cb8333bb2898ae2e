/*
 * Runs a one-shot five-minute timer that locks the app. start schedules a Single.timer on the
 * computation scheduler, delivered on the main thread, and keeps its subscription. onTimeout sets
 * the AppLockController behind the listener to locked and then cancels. cancel disposes the
 * subscription and, if the five minutes have already passed, runs onTimeout itself. startTime and
 * timeoutSubscription are the shared state.
 */
package app.lock2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;


import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Scheduler;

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

    /**
     * Non-null only while a countdown is pending; start does nothing while it is set.
     */
    public ConsumerSingleObserver timeoutSubscription;
    /**
     * Wall-clock start in milliseconds; 0 means no countdown is pending, which keeps cancel from
     * firing again.
     */
    public long startTime = 0;

    public TimeoutTimer(TimeoutListener timeoutListener) {
        // 300000 ms is five minutes.
        timeoutMillis = 300000;
        listener = timeoutListener;
    }

    public final void onTimeout() {
        startTime = 0;
        log.debug("Timeout reached");
        if (listener != null) {
            // The listener must be a SwitchCallback whose target is an AppLockController, or this
            // cast throws ClassCastException.
            AppLockController controller = (AppLockController) ((SwitchCallback) listener).target;
            controller.setLocked(true);
        }
        // startTime was zeroed first, so this cancel only disposes the subscription and does not
        // call onTimeout again.
        cancel();
    }

    public final void start() {
        // A second start while pending keeps the first countdown, so repeated calls never push the
        // deadline back.
        if (timeoutSubscription != null) return;
        startTime = System.currentTimeMillis();
        long timeout = this.timeoutMillis;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        Single<Long> timer = Single.timer(timeout, unit, scheduler)
                .observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver subscription = new ConsumerSingleObserver(
                new SwitchCallback(this, 11),
                SwitchHandlerTwo.INSTANCE_24);
        timer.subscribe(subscription);
        timeoutSubscription = subscription;
    }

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
