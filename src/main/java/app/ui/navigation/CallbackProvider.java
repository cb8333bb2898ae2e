/*
 * Supplies a Callback through getCallback; the caller decides when to call execute on it.
 */
package app.ui.navigation;

public interface CallbackProvider {
    Callback getCallback();
}
