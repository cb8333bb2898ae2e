/*
 * Subscribes a Completable when run, relaying its completion or error unchanged to the downstream
 * observer. It is its own observer and disposable: onSubscribe stores the upstream disposable
 * once, and dispose disposes that reference and the SequentialDisposable.
 */
package rx.completable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class SubscribeOnEmitter extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

    public final CompletableObserver downstream;
    public final Completable source;
    public final SequentialDisposable sequential;

    public SubscribeOnEmitter(CompletableObserver downstream, Completable source) {
        this.downstream = downstream;
        this.source = source;
        this.sequential = new SequentialDisposable();
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
        DisposableHelper.dispose(this.sequential);
    }

    @Override
    public final void onComplete() {
        this.downstream.onComplete();
    }

    @Override
    public final void onError(Throwable th) {
        this.downstream.onError(th);
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // setOnce keeps the first disposable; a second one is disposed and reported to
        // RxJavaPlugins, and one arriving after dispose is disposed at once.
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public final boolean isDisposed() {
        // Looks only at the upstream reference, not at the sequential container.
        return DisposableHelper.isDisposed(get());
    }

    @Override
    public final void run() {
        this.source.subscribe(this);
    }
}
