/*
 * Two-argument test that reports whether a pair of values match.
 */
package app.function;

public interface BiMatcher<T1, T2> {

    boolean matches(T1 first, T2 second);
}
