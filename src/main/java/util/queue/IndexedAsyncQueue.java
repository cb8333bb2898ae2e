/*
 * Combines an indexed queue with cancellation, so one object carries both contracts.
 */
package util.queue;

import app.util.callback.Cancelable;

public interface IndexedAsyncQueue<T> extends IndexedQueue<T>, Cancelable {}
