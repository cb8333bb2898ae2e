package async2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blocking wait for a core event on the event bus: only the event that passes the filter ends the wait. */
@RunWith(RobolectricTestRunner.class)
public class AwaitResultTest {
    @Test
    public void waitEndsWithMappedResultOfFirstMatchingEvent() throws InterruptedException {
        AwaitResult<Object, String> await = new AwaitResult<>(
                event -> ((String) event).startsWith("done:"),
                event -> ((String) event).substring(5));
        await.timeoutMs = 10000; // a guard only: the matching event ends the wait
        EventBus.getDefault().post(Integer.valueOf(7)); // another type: ignored
        EventBus.getDefault().post("progress");
        EventBus.getDefault().post("done:3 nodes");
        assertEquals("3 nodes", await.awaitResult());
        assertFalse(EventBus.getDefault().isRegistered(await));
    }
}
