package app.connection;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The status screen's connection text comes from the app's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app's own Application class is not in the staged build yet
public class ConnectionStatusTest {
    @Test
    public void eachStatusNamesItsText() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("Connected", ctx.getString(ConnectionStatus.CONNECTED.textRes));
        assertEquals("Disconnected", ctx.getString(ConnectionStatus.INITIALIZING.textRes));
    }
}
