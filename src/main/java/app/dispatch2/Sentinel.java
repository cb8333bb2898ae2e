/*
 * Holds a single shared Object, distinct by identity from every other object.
 */
package app.dispatch2;

public final class Sentinel {
    public static final Object INSTANCE = new Object();
}
