/*
 * Feeds messages straight into the consumers of the Dispatcher singleton, as the core would, and
 * reads the status field of the ConnectionCheckTask singleton after each one. The time-difference
 * notice is looked up by its id in the shadowed NotificationManager. Both objects are process-wide
 * singletons, so the checked order matters: server message, then clock offset, then server message
 * again.
 */
package app.task2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import app.connection.ConnectionStatus;
import app.settings2.Dispatcher;
import app.settings2.ServerMessageInfo;
import app.settings2.UtcOffset;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Core messages drive the connection status: a server message means connected; a clock offset means disconnected plus a time-difference notice. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckTaskTest {
    /**
     * Must equal the id the task posts its time-difference notification under, or the lookup below
     * finds nothing.
     */
    private static final int TIMEDIFF_NOTIFICATION_ID = 1010;
    /**
     * One fixed message is reused for both deliveries, so only the state it arrives in differs
     * between them.
     */
    private static final ServerMessageInfo SERVER_MESSAGE = new ServerMessageInfo(new Date(), 0x1A2B0002L, 1, true, "");
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void serverMessageConnectsAndTimeOffsetDisconnectsWithNotice() {
        ConnectionCheckTask task = ConnectionCheckTask.getInstance();
        Dispatcher.getInstance().onServerMessage.accept(SERVER_MESSAGE);
        assertEquals(ConnectionStatus.CONNECTED, task.status);

        Dispatcher.getInstance().onUtcOffsetChanged.accept(new UtcOffset(600));
        // The clock offset overrides the connection that the server message established just
        // above.
        assertEquals(ConnectionStatus.DISCONNECTED, task.status);
        assertNotNull(Shadows.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(TIMEDIFF_NOTIFICATION_ID));
        // While the clock is off, further server messages don't claim a connection.
        Dispatcher.getInstance().onServerMessage.accept(SERVER_MESSAGE);
        assertEquals(ConnectionStatus.DISCONNECTED, task.status);
    }
}
