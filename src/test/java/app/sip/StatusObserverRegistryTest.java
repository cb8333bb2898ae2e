/*
 * Registers a StatusObserverRegistry whose listener appends each changed URI to a list. It then
 * fires resolver notifications for a child of the watched URI and for an unrelated URI, and drains
 * the registry's handler-thread looper. Finally it checks which URIs arrived, both before and
 * after unregister.
 */
package app.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Content-URI watch on its own handler thread: changes under a watched URI reach the listener until unregistered. */
@RunWith(RobolectricTestRunner.class)
public class StatusObserverRegistryTest {
    @Test
    public void changesUnderWatchedUriReachListenerUntilUnregistered() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri watched = Uri.parse("content://test.status/StatusInfo");
        List<Uri> changes = new ArrayList<>();
        StatusObserverRegistry registry = new StatusObserverRegistry(changes::add);

        registry.register(resolver, Collections.singletonList(watched));
        // The notified URI lies under the watched one and is delivered, so the registration covers
        // descendants; the Other URI is not delivered.
        resolver.notifyChange(Uri.parse("content://test.status/StatusInfo/5"), null);
        resolver.notifyChange(Uri.parse("content://test.status/Other"), null);
        // Observer callbacks run on the registry's own handler thread, so its looper must be idled
        // first, or the list would still be empty.
        Shadows.shadowOf(registry.handlerThread.getLooper()).idle();
        assertEquals(Collections.singletonList(Uri.parse("content://test.status/StatusInfo/5")), changes);

        registry.unregister();
        // unregister clears the handler thread, and the notification below no longer reaches the
        // listener, so the list keeps its one entry.
        assertNull(registry.handlerThread);
        resolver.notifyChange(watched, null);
        assertEquals(1, changes.size());
    }
}
