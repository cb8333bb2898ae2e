package app.task;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import disposables.Disposable;

import mainthread.MainThread;

public abstract class OnceRunner implements Disposable {
    public final AtomicBoolean started = new AtomicBoolean();

    public abstract void doWork();

    @Override
    public final boolean isStarted() {
        return this.started.get();
    }

    @Override
    public final void start() {
        // compareAndSet lets doWork run at most once, even when start is called from several
        // threads at the same time.
        if (this.started.compareAndSet(false, true)) {
            // The work always runs on the main thread. It runs inline if already there, otherwise
            // it is posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doWork();
            } else {
                MainThread.scheduler().post(new Runnable() {
                    @Override
                    public final void run() {
                        OnceRunner.this.doWork();
                    }
                });
            }
        }
    }
}
