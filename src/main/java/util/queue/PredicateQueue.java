/*
 * Combines an RxJava Emitter's push methods with a test method that checks a single value.
 */
package util.queue;

import io.reactivex.rxjava3.core.Emitter;

public interface PredicateQueue<T> extends Emitter<T> {

	boolean test(T value);
}
