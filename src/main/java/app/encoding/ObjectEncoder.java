/*
 * Fixes BaseEncoder's second type argument to ValueEncoder for encoders of T.
 */
package app.encoding;

public interface ObjectEncoder<T> extends BaseEncoder<T, ValueEncoder>
{
}
