/*
 * Two-argument function producing a result from a pair of inputs.
 */
package app.function;

public interface BiCombiner<T1, T2, R> {
    R combine(T1 first, T2 second);
}
