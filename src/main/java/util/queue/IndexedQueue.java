/*
 * Adds to the basic queue contract an indexOf method that takes and returns an int.
 */
package util.queue;

public interface IndexedQueue<T> extends SimpleQueue<T> {

    int indexOf(int index);
}
