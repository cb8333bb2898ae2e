/*
 * Single-method interface for an action that execute runs, taking no arguments and returning
 * nothing.
 */
package app.ui.navigation;

public interface Callback {
    void execute();
}
