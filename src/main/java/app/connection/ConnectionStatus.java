/*
 * Maps each connection status to the string resource shown for it. INITIALIZING reuses the
 * DISCONNECTED text, so users see the same wording for both.
 */
package app.connection;

import ru.meldator.vipnetandroidclient.R;

public enum ConnectionStatus {

    DISCONNECTED(R.string.connection_status_disconnected),
    INITIALIZING(R.string.connection_status_disconnected),
    CHECKING(R.string.connection_status_checking),
    CONNECTED(R.string.connection_status_connected);

    public int textRes;

    ConnectionStatus(int textRes) {
        this.textRes = textRes;
    }
}
