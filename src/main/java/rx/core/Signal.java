package rx.core;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * Broadcast of the results of the ROC steps (DstRequestHandler): each emitted value goes to the
 * current observers of {@link #signals()}; nothing is kept for later observers.
 */
public final class Signal {
    private static final Subject<Object> SUBJECT = PublishSubject.create().toSerialized();

    private Signal() {
    }

    public static void emit(Object value) {
        SUBJECT.onNext(value);
    }

    public static Observable<Object> signals() {
        return SUBJECT;
    }
}
