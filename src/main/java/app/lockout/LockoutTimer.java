package app.lockout;

import android.content.Context;
import android.os.SystemClock;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import app.dispatch2.CallbackDispatcher;
import app.dispatch2.DispatchCallback;

import java.util.concurrent.TimeUnit;

import app.core.TaskRunnable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


/**
 * Стратегия работы таймера блокировки при вводе неверного пароля.
 *
 * Счетчик неудачных попыток хранится в preferences и определяет факт блокировки и кол-во оставшихся попыток.
 * Он стартует с нуля и достигает значения 10 на последней попытке.
 * В этот момент стартует обратный отсчет: количество секунд, оставшихся до конца блокировки.
 * Стартовое значение для него сохраняется в preferences вместе с моментом начала отсчета.
 */

public final class LockoutTimer {

    public static final Logger LOG = LoggerFactory.getLogger(LockoutTimer.class);

    public final LockoutStore store;
    public Observable<Integer> ticks;
    public LambdaObserver subscription;

    public int attempts;
    public int countdownSeconds;


    public LockoutTimer(Context context, String keyStoreID) {
        store = new LockoutStore(context, keyStoreID);
        attempts = store.preferences.getInt("logonAttemptPref", 0);

        // A stored countdown with time left resumes the timer. A counter left at 10 or more with no
        // time remaining is reset to zero.
        int remainingSeconds = store.getRemainingSeconds();
        LOG.trace("{}: On-init countdown timer: {} sec", keyStoreID, remainingSeconds);
        if (remainingSeconds != 0)
            startCountdown();
        else if(attempts >= 10)
            clearExpiredLockout();
    }

    /**
     * Returns the attempts left. The tenth failure stores a 900-second lockout and starts
     * counting, so with 9 prior failures this returns 0.
     */
    public int registerFailedAttempt() {
        int newValue = attempts + 1;
        saveAttempts(newValue);
        if (newValue == 10) {
            store.saveRemainingSeconds(900);
            startCountdown();
        }
        return 10 - newValue;
    }

    public boolean isLockedOut() {
        return attempts >= 10;
    }

    public boolean clearExpiredLockout() {
        if(store.getRemainingSeconds() == 0) {
            saveAttempts(0);
            return true;
        }
        return false;
    }

    public void startCountdown() {
        int remainingSeconds = store.getRemainingSeconds();
        // Returns if there is nothing to count or a countdown is already subscribed, so a second
        // call cannot start a parallel timer.
        if (remainingSeconds == 0 || subscription != null) return;

        this.countdownSeconds = remainingSeconds;
        LOG.debug("Starting countdown timer: {} sec", remainingSeconds);

        // Pins the counter at the limit so isLockedOut stays true while seconds remain, including
        // after a restart that resumed the countdown.
        saveAttempts(10);

        // раз в секунду выдает количество оставшихся секунд
        Observable<Long> source = Observable
                .interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .take(remainingSeconds);
        ticks = source.map(new CountdownMapper(remainingSeconds)).share();

        DispatchCallback onNext = new DispatchCallback(this, 10);

        LambdaObserver observer = new LambdaObserver<>(onNext, CallbackDispatcher.DISPATCH_13,
                new TaskRunnable(this, 1)::run, Functions.emptyConsumer()
        );
        ticks.subscribe(observer);
        // Kept so later calls to startCountdown see a running timer.
        subscription = observer;
    }

    /** Stores the lockout's remaining seconds (0 ends it). */
    public void setLockoutTime(int seconds) {
        store.saveRemainingSeconds(seconds);
    }

    public void saveAttempts(int value) {
        attempts = value;
        h7.c_2 ed = (h7.c_2) store.preferences.edit();
        ed.d("logonAttemptPref", value);
        ed.e("logonCountdownBootTimePref", SystemClock.elapsedRealtime());
        ed.commit();
    }

    /** The count of failed attempts, for whoever shows it; the latest value is kept for new subscribers. */
    public final io.reactivex.subjects.BehaviorSubject<Integer> failedAttempts = io.reactivex.subjects.BehaviorSubject.create();

    public void publishFailedAttempts(int count) {
        failedAttempts.onNext(count);
    }
}
