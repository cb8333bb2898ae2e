package events;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

/**
 * A stream of values that also remembers the latest one: accept publishes a value to every
 * subscriber (a new subscriber first gets the latest), current reads the latest.
 */
public class EventQueue<T> extends Observable<T> implements Consumer<T> {
    private final BehaviorRelay<T> relay = BehaviorRelay.create();

    @Override
    public void accept(T value) {
        relay.accept(value);
    }

    /** The latest value, or null before the first one. */
    public T current() {
        return relay.getValue();
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        relay.subscribe(observer);
    }
}
