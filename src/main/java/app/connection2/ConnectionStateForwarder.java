package app.connection2;

import app.connection.ConnectionStatus;

public final class ConnectionStateForwarder implements x8.e_2 {
    public final ConnectionViewModel viewModel;
    public final ConnectionStatus state;

    public ConnectionStateForwarder(ConnectionViewModel viewModel, ConnectionStatus state) {
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final void accept(Object o) {
        viewModel.connectionState.k(state);
    }
}
