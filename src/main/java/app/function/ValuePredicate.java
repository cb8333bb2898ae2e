package app.function;

public interface ValuePredicate<T> {

    /**
     * Returns true when the value satisfies the condition.
     */
    boolean test(T value);
}
