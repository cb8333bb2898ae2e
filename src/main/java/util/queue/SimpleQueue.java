/*
 * Basic queue contract: offer adds a value, poll takes one out, and clear and isEmpty manage
 * contents.
 */
package util.queue;

public interface SimpleQueue<T> {

	public void clear();

	public boolean isEmpty();

	public boolean offer(T value);

	public T poll();
}
