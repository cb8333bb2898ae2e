package app.function;

/**
 * @param <T> The type of the input to the operation
 * @param <R> The type of the result of the function
 */
public interface Transform<T, R> extends io.reactivex.functions.Function<T, R> {

    /**
     * Maps a single value of type T to a value of type R.
     */
    @Override
    R apply(T t);
}
