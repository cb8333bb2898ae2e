/*
 * A Disposable that runs doWork once, on the main thread. The first dispose call flips the started
 * flag atomically, then runs doWork directly if already on the main looper or schedules it there
 * otherwise. Later dispose calls do nothing. isDisposed turns true at that first call, before a
 * scheduled doWork has necessarily run.
 */
package app.task;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;


public abstract class OnceRunner implements Disposable {
    public final AtomicBoolean started = new AtomicBoolean();

    public abstract void doWork();

    @Override
    public final boolean isDisposed() {
        return this.started.get();
    }

    @Override
    public final void dispose() {
        if (this.started.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doWork();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public final void run() {
                        OnceRunner.this.doWork();
                    }
                });
            }
        }
    }
}
