/*
 * RxJava Predicate whose test is redeclared without a throws clause.
 */
package app.function;

public interface ValuePredicate<T> extends io.reactivex.functions.Predicate<T> {

    @Override
    boolean test(T value);
}
