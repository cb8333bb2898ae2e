package rx.completable;

import java.util.concurrent.atomic.AtomicReference;

import disposable.Disposable;
import disposablesupport.DisposableUtils;
import reactive.CompletableObserver;

/**
 * Runnable that completes the downstream observer; its own reference slot serves as its
 * Disposable.
 */
public final class CompletingTask extends AtomicReference<Disposable> implements Disposable, Runnable {

    public final CompletableObserver downstream;

    public CompletingTask(CompletableObserver downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        DisposableUtils.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableUtils.isDisposed(get());
    }

    @Override
    public final void run() {
        // run does not check isDisposed before completing.
        this.downstream.onComplete();
    }
}
