/*
 * Completes an observer by running one Action synchronously on the subscribing thread. The
 * observer receives an empty disposable first; if it disposes that before the action ends, the
 * outcome is dropped, except that a non-fatal failure still goes to RxJavaPlugins.onError.
 */
package rx.completable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class CompletableFromAction extends Completable {

    public final Action action;

    public CompletableFromAction(Action action) {
        this.action = action;
    }

    @Override
    public final void subscribeActual(CompletableObserver completableObserver) {
        Disposable d = Disposable.empty();
        completableObserver.onSubscribe(d);
        try {
            // Runs even when the observer disposed during onSubscribe; only the signals afterwards
            // check it.
            this.action.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            if (!(((Disposable) d)).isDisposed()) {
                completableObserver.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!((Disposable) d).isDisposed()) {
            completableObserver.onComplete();
        }
    }
}
