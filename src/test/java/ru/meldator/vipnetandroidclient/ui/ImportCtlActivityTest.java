/*
 * Both tests share one setup that writes a small file into the app's cache and launches
 * ImportCtlActivity with that file's URI as intent data. With key files created first, the screen
 * must finish, toast the imported message and leave a byte-for-byte copy in the key folder.
 * Without them it stays open on an OK button, copies nothing and finishes only after the click.
 */
package ru.meldator.vipnetandroidclient.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.KeysInstalled;
import start.Launch;

/** A CTL file is copied into the key folder when keys are installed; without keys only a notice is shown. */
@RunWith(RobolectricTestRunner.class)
public class ImportCtlActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seven bytes starting with the ASCII letters "ITCS"; the copy check compares against this
     * exact array.
     */
    private final byte[] ctl = {'I', 'T', 'C', 'S', 1, 2, 3};
    private AppPaths paths;
    private Uri uri;

    @Before
    public void ctlFile() throws Exception {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        // Read after the holder is cleared, so the paths come from this test's injector; the
        // assertions look in the same key folder.
        paths = CaltaLioClientApp.getDi().appPaths();
        // The screen reads the file through a file URI, so storage read permission is granted
        // before any launch.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File f = new File(app.getCacheDir(), "update.ctl");
        Files.write(f.toPath(), ctl);
        uri = Uri.fromFile(f);
    }

    @Test
    public void ctlIsCopiedIntoTheKeyFolderWhenKeysAreInstalled() throws Exception {
        // Creating key files under these paths is what puts the screen on the copying branch.
        KeysInstalled.createKeyFiles(paths);

        Activity screen = Launch.start(new Intent(app, ImportCtlActivity.class).setData(uri));
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.ctl_imported), ShadowToast.getTextOfLatestToast());
        // The copy keeps the source name, update.ctl, inside getDstDir().
        assertArrayEquals(ctl, Files.readAllBytes(new File(paths.getDstDir(), "update.ctl").toPath()));
    }

    @Test
    public void withoutKeysANoticeIsShownAndNothingIsCopied() throws Exception {
        Activity screen = Launch.start(new Intent(app, ImportCtlActivity.class).setData(uri));
        assertNotNull(screen.findViewById(R.id.ok_button));
        // No key files were created, so the key folder must not receive update.ctl while the
        // notice is up.
        assertTrue(!new File(paths.getDstDir(), "update.ctl").exists());
        // Clicking OK is what closes the notice screen.
        screen.findViewById(R.id.ok_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
