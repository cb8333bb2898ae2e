package app.sip;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The content-observer registry hands changes of the watched URIs (and below) to its listener until unregistered. */
@RunWith(RobolectricTestRunner.class)
public class StatusObserverRegistryTest {
    private static final Uri WATCHED = Uri.parse("content://org.example.status/StatusInfo");

    @Test
    public void changesBelowWatchedUriReachListenerUntilUnregistered() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<Uri> changed = new CopyOnWriteArrayList<>();
        StatusObserverRegistry registry = new StatusObserverRegistry(changed::add);
        registry.register(resolver, Collections.singletonList(WATCHED));
        Looper looper = registry.handlerThread.getLooper();

        Uri row = WATCHED.buildUpon().appendPath("1").build();
        resolver.notifyChange(row, null);
        resolver.notifyChange(Uri.parse("content://org.example.status/Other"), null);
        Shadows.shadowOf(looper).idle();
        assertEquals(Collections.singletonList(row), changed);

        registry.unregister();
        resolver.notifyChange(WATCHED, null);
        assertEquals(1, changed.size());
    }
}
