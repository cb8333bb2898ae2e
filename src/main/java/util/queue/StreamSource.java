package util.queue;

import s8.Observable2;

/**
 * Anything that can hand out an Observable2 of its values.
 */
public interface StreamSource<T> {

	Observable2<T> getStream();
}
