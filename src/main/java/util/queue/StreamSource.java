/*
 * Exposes one RxJava Observable stream of values through getStream.
 */
package util.queue;

import io.reactivex.rxjava3.core.Observable;

public interface StreamSource<T> {

	Observable<T> getStream();
}
