/*
 * Signals completion to one observer when run, and serves as that observer's disposable. dispose
 * atomically marks the held reference disposed and disposes what it held; run does not consult
 * that state.
 */
package rx.completable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class CompletingTask extends AtomicReference<Disposable> implements Disposable, Runnable {

    public final CompletableObserver downstream;

    public CompletingTask(CompletableObserver downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }

    @Override
    public final void run() {
        this.downstream.onComplete();
    }
}
