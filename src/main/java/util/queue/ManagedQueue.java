/*
 * Redeclares the basic queue's poll for queues of this kind and adds no members.
 */
package util.queue;

public interface ManagedQueue<T> extends SimpleQueue<T> {

	@Override
	public T poll();
}
