package rx.completable;

import app.function.ExecutableTask;
import app.registration.Converters;
import app.rx.plugins.RxPlugins;
import clicks.ViewClicks;
import disposable.Disposable;
import disposable.DisposableImpl;
import reactive.Completable;
import reactive.CompletableObserver;

/**
 * Completable that runs the action once per subscription, then signals either completion or the
 * action's error.
 */
public final class CompletableFromAction extends Completable {

    public final ExecutableTask action;

    public CompletableFromAction(ExecutableTask action) {
        this.action = action;
    }

    @Override
    public final void subscribeActual(CompletableObserver completableObserver) {
        Disposable d = Converters.newDisposable();
        // onSubscribe comes before the action runs, so the observer can dispose while the action
        // is still running.
        completableObserver.onSubscribe(d);
        try {
            this.action.run();
        } catch (Throwable e) {
            ViewClicks.throwIfFatal(e);
            // A disposed observer gets no error; the error goes to RxPlugins instead so it is
            // still reported.
            if (!(((DisposableImpl) d)).isDisposed()) {
                completableObserver.onError(e);
            } else {
                RxPlugins.onError(e);
            }
            return;
        }
        // A disposed observer gets no onComplete either.
        if (!((DisposableImpl) d).isDisposed()) {
            completableObserver.onComplete();
        }
    }
}
