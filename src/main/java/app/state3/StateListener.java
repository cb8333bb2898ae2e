/*
 * Callback receiving each state value dispatched by a StateBroadcastMonitor.
 */
package app.state3;

public interface StateListener<StateT> {

    void onStateChanged(StateT state);
}
