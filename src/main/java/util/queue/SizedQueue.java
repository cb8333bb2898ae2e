package util.queue;

import v8.Disposable;

/**
 * An indexed queue that can also be disposed as a resource.
 */
public interface SizedQueue<T> extends IndexedQueue<T>, Disposable {}
