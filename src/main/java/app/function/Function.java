package app.function;

/**
 * @param <T> The type of the input to the function
 * @param <R> The type of the result of the function
 */
public interface Function<T, R> extends io.reactivex.functions.Function<T, R> {
    /**
     * Maps a single value of type T to a value of type R; throws no checked exception.
     */
    @Override
    R apply(T t);
}
