/*
 * Turns a Callable into a Maybe that runs it once per subscription, on the subscribing thread. A
 * non-null result becomes onSuccess, null becomes onComplete, and a thrown exception becomes
 * onError. call() runs the same callable directly, outside any subscription.
 */
package async;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;
import app.rx.plugins.RxPlugins;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.Callable;

public final class CallableSource<T> extends Maybe<T> implements Callable<T> {

    /** The callable to run. */
    public final Callable<? extends T> callable;

    public CallableSource(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    protected final void subscribeActual(MaybeObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        MaybeObserver relay = (MaybeObserver) observer;
        relay.onSubscribe(d);
        Disposable rd = d;
        // If the observer disposed inside onSubscribe, the callable never runs.
        if (rd.isDisposed()) {
            return;
        }
        T value;
        try {
            value = callable.call();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // An error that arrives after disposal goes to RxPlugins.onError, because the observer
            // may no longer take events.
            if (!rd.isDisposed()) {
                relay.onError(ex);
            } else {
                RxPlugins.onError(ex);
            }
            return;
        }
        // A result reached after disposal is dropped without any signal.
        if (!rd.isDisposed()) {
            if (value == null) {
                relay.onComplete();
            } else {
                relay.onSuccess(value);
            }
        }
    }

    @Override
    public final T call() throws Exception {
        return callable.call();
    }
}
