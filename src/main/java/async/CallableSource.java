package async;

import app.registration.Converters;
import app.rx.plugins.RxPlugins;
import disposables.Disposable;
import disposables.ResourceDisposable;
import disposal.DisposableUtils;
import java.util.concurrent.Callable;
import maybe.Maybe;
import reactive.SyncEntity;
import reactive.Value;
import ui.ViewClicks;

/**
 * Runs the callable once per subscriber. A null result completes the observer without a value, a
 * non-null one is delivered as success, and a thrown error goes to onError.
 */
public final class CallableSource<T> extends Value<T> implements Callable<T> {

    /** The callable to run. */
    public final Callable<? extends T> callable;

    public CallableSource(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public final void subscribeActual(SyncEntity<? super T> observer) {
        Disposable d = Converters.createDisposable();
        Maybe.Relay.Observer relay = (Maybe.Relay.Observer) observer;
        // The disposable is attached before the call, so disposing during the call suppresses
        // whatever result follows.
        DisposableUtils.set(relay, d);
        ResourceDisposable rd = (ResourceDisposable) d;
        // If the observer disposed on attach, the callable is never run.
        if (rd.isDisposed()) {
            return;
        }
        T value;
        try {
            value = callable.call();
        } catch (Throwable ex) {
            ViewClicks.reportError(ex);
            // After disposal the error can no longer reach the observer, so it goes to
            // RxPlugins.onError instead of being dropped.
            if (!rd.isDisposed()) {
                relay.onError(ex);
            } else {
                RxPlugins.onError(ex);
            }
            return;
        }
        if (!rd.isDisposed()) {
            // Null is treated as an empty result, not as a value.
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
