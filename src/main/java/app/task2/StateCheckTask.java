/*
 * Runnable that, when run, marks the connection DISCONNECTED if the controller is still CHECKING,
 * logging which check type finished; in any other status it does nothing.
 */
package app.task2;

import app.connection.ConnectionStatus;



public final class StateCheckTask implements Runnable {
    public final ConnectionCheckTask controller;
    public final ConnectionCheckTask.CheckType state;

    public StateCheckTask(ConnectionCheckTask controller, ConnectionCheckTask.CheckType state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public final void run() {
        if (this.controller.status == ConnectionStatus.CHECKING) {
            ConnectionCheckTask.LOG.debug("{} finished, not connected", this.state.name());
            this.controller.postStatus(ConnectionStatus.DISCONNECTED);
        }
    }
}
