/*
 * Simulates other apps handing files over: file() writes given bytes into the cache directory and
 * returns a file URI, and open() fires an implicit VIEW intent with a generic binary MIME type, so
 * only the content can tell the formats apart. Each test expects Launch.start to return the screen
 * the content ends on, and checks its class and that the URI reached it unchanged.
 */
package ru.meldator.vipnetandroidclient.ui;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** A file of unknown type, viewed from another app, is sniffed by its first bytes and handed to the screen for CTL or VPN config, else refused. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Each call writes a file with exactly these bytes, replacing any earlier file of the same
     * name.
     */
    private Uri file(String name, byte[] bytes) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return Uri.fromFile(f);
    }

    /** Another app (a file manager) views the file: the manifest leads the VIEW to this screen. */
    private Activity open(Uri uri) throws Exception {
        // application/octet-stream says nothing about the content, so routing has to come from the
        // bytes.
        return Launch.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream"));
    }

    @Test
    public void ctlAndVpnConfigAreForwardedWithTheSameUri() throws Exception {
        // A 64-byte buffer, zero-filled by Java, with "ITCS" at offset 0 and ".ctl" at offsets 46
        // to 49; the name update.bin keeps the extension from marking it as CTL.
        byte[] ctl = new byte[64];
        System.arraycopy("ITCS".getBytes(StandardCharsets.US_ASCII), 0, ctl, 0, 4);
        System.arraycopy(".ctl".getBytes(StandardCharsets.US_ASCII), 0, ctl, 46, 4);
        Uri ctlUri = file("update.bin", ctl);
        Activity ctlScreen = open(ctlUri);
        assertEquals(ImportCtlActivity.class, ctlScreen.getClass());
        assertEquals(ctlUri, ctlScreen.getIntent().getData());

        // Plain text opening with a [vpn] section; it must land on ApplyVpnConfigActivity.
        Uri vpnUri = file("user.cfg", "[vpn]\nroute=10.0.0.0/8\n".getBytes(StandardCharsets.US_ASCII));
        Activity vpnScreen = open(vpnUri);
        assertEquals(ApplyVpnConfigActivity.class, vpnScreen.getClass());
        assertEquals(vpnUri, vpnScreen.getIntent().getData());
    }

    @Test
    public void otherContentIsRefusedAsUnsupported() throws Exception {
        // These bytes match neither format, so the screen stays as OpenFileActivity, finishes and
        // toasts the unsupported message.
        Activity screen = open(file("photo.jpg", new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0}));
        assertEquals(OpenFileActivity.class, screen.getClass());
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.unsupported_file_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFileTheScreenCloses() throws Exception {
        // An explicit launch with no data URI gives nothing to read, so the screen just finishes.
        Activity screen = Launch.start(new Intent(app, OpenFileActivity.class));
        assertTrue(screen.isFinishing());
    }
}
