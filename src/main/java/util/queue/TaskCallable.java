package util.queue;

import java.util.concurrent.Callable;

/**
 * Callers can invoke call() without catching a checked exception.
 */
public interface TaskCallable<T> extends Callable<T> {

    /**
     * Same as {@link Callable#call()}, but declares no checked exception.
     */
    @Override
    T call();

}
