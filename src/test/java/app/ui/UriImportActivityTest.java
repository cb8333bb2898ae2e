package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.vipnetandroidclient.ui.OpenFileActivity;
import ru.meldator.vipnetandroidclient.ui.keysetup.OpenDstActivity;

/** Opening a file: its data URI is read and handed to the import screen its first bytes name. */
@RunWith(RobolectricTestRunner.class)
public class UriImportActivityTest {
    /**
     * Robolectric's application for the current test; both helpers use it for permissions, intents
     * and the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Uri data) {
        // Granted before setup() runs the lifecycle, so any permission check made while the
        // activity reads the URI sees it as held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, OpenFileActivity.class).setData(data);
        // setup() drives create, start, resume and visible, so any routing done in those callbacks
        // has already happened when the activity is returned.
        return Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
    }

    private Uri fileWith(String text) throws Exception {
        // Always the same name, so each call overwrites the previous file's content.
        File f = new File(app.getCacheDir(), "import.bin");
        // US-ASCII keeps each character to one byte, so the file begins with exactly the string's
        // leading characters.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return Uri.fromFile(f);
    }

    @Test
    public void keyFileGoesToDstImportWithItsUri() throws Exception {
        Uri dst = fileWith("ITCSSTRG and the rest of a key file");
        Activity activity = open(dst);
        // Takes the first intent the activity started; it is null if nothing was started, and then
        // the next line throws.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenDstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dst, next.getData());
        assertTrue(activity.isFinishing());
    }
}
