package app.function;

/**
 * @param <T> The type of the value consumed
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
    /**
     * Takes one value; unlike the RxJava interface it throws no checked exception.
     */
    @Override
    void accept(T value);
}
