/*
 * Blocks a caller until an event from an RxJava Observable meets the awaiter's condition, then
 * returns a result taken from that event. Events are observed on the io scheduler, so complete
 * runs on a different thread from the one waiting in awaitResult. Both threads meet under the
 * awaiter's own monitor, which guards done, result and the subscription.
 */
package app.monitor2;

import app.dispatch.CallbackDispatcher;
import app.dispatch2.ActionDispatcher;

import app.binaries.ResourceUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import ru.meldator.vipnetandroid.core.Utils;


import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusAwaiter<Event, Results> {

    public static final Logger logger = LoggerFactory.getLogger(StatusAwaiter.class);

    public final EventSource<Event> source;
    public final ResultTypes<Event, Results> resultMapper;

    public boolean done;

    public Results result;

    public Observable<Event> observable;
    public Disposable subscription;

    public StatusAwaiter(EventSource<Event> source, Observable<Event> observable) {
        this.resultMapper = app.dispatch.ActionDispatcher.KIND_1;
        this.source = source;
        this.observable = observable;
        this.done = false;
        this.subscription = null;

        Disposable disposable = observable.observeOn(Schedulers.io())
                .subscribe(new ActionDispatcher(this, 4));
        // complete may run on the io thread before subscribe has returned; in that case the new
        // disposable is closed at once instead of being stored.
        synchronized (this) {
            if (done) ResourceUtils.close(disposable); else this.subscription = disposable;
        }
    }

    public final Results awaitResult() throws InterruptedException {

        logger.trace("{}: await started", Utils.getClassNameAndHashCode(this));

        // The loop re-checks done after every wake-up, so a spurious wake-up cannot return before
        // complete has run.
        synchronized (this) {
            while (!done) wait();
        }

        logger.trace("{}: await finished", Utils.getClassNameAndHashCode(this));

        return result;
    }

    public final void complete(Results result) {

        logger.trace("{}: done({})", Utils.getClassNameAndHashCode(this), result);

        synchronized (this) {
            ResourceUtils.close(subscription); subscription = null;
            // Setting result before done, under the lock, guarantees that a woken awaitResult
            // reads the final value.
            this.result = result;
            done = true;
            this.notify();
        }
    }

    public void onEvent(Event event) {

        logger.trace("{}: onEventAsync({})", Utils.getClassNameAndHashCode(this), event);

        try {
            // The source's target is read as the list of wanted states. An event that is not a
            // StatusChangedEvent, or a source of another type, throws ClassCastException, which
            // the catch drops, so the event is ignored.
            List list = (List) ((CallbackDispatcher) source).target;
            StatusChangedEvent statusEvent = (StatusChangedEvent) event;

            if (list.contains(statusEvent.to)) {
                complete((Results) ((StatusChangedEvent) event).detail);
            }
        } catch (ClassCastException e) {}
    }

    public interface ResultTypes<SourceEvent, ResustType> {}
    public interface EventSource<K> {}
}
