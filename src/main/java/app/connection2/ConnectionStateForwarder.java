package app.connection2;

import app.connection.ConnectionStatus;

public final class ConnectionStateForwarder implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final ConnectionViewModel viewModel;
    public final ConnectionStatus state;

    public ConnectionStateForwarder(ConnectionViewModel viewModel, ConnectionStatus state) {
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final void accept(Object o) {
        // Runs on a computation thread, so the value is posted to the main thread.
        viewModel.connectionState.postValue(state);
    }
}
