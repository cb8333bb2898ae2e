/*
 * Single-method handle whose cancel call stops the work it represents.
 */
package app.function;

public interface Cancellable {

    void cancel();
}
