/*
 * Resolves the textRes of two ConnectionStatus values against the app's resources.
 */
package app.connection;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The status screen's connection text comes from the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStatusTest {
    @Test
    public void eachStatusNamesItsText() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Compares resolved strings, so it depends on the default-locale values.
        assertEquals("Connected", ctx.getString(ConnectionStatus.CONNECTED.textRes));
        assertEquals("Disconnected", ctx.getString(ConnectionStatus.INITIALIZING.textRes));
    }
}
