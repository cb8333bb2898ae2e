/*
 * Joins the indexed queue contract with RxJava's Disposable, so whoever holds the queue can
 * dispose of it.
 */
package util.queue;

import io.reactivex.rxjava3.disposables.Disposable;

public interface SizedQueue<T> extends IndexedQueue<T>, Disposable {}
