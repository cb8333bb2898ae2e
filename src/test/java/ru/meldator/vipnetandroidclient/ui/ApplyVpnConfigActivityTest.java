/*
 * Checks ApplyVpnConfigActivity, opened with a file URI of a VPN config. Before each test the
 * injector is reset, read permission is granted and a small config is written to the cache
 * directory. The activity is then launched with that URI. With key files present, OK copies the
 * bytes to the VPN config path from AppPaths, shows the applied toast and finishes. Without keys
 * there is no cancel button, OK shows the not-applied toast and finishes, and no config file is
 * written.
 */
package ru.meldator.vipnetandroidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import app.di3.AppInjectorHolder;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.KeysInstalled;
import start.Launch;

/** A VPN config is applied only with keys installed and after the user confirms it; without keys a notice is shown. */
@RunWith(RobolectricTestRunner.class)
public class ApplyVpnConfigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPaths paths = CaltaLioClientApp.getDi().appPaths();
    /**
     * US-ASCII is used for both writing and comparing, so the check is byte for byte.
     */
    private final byte[] config = "[vpn]\nroute=10.0.0.0/8\n".getBytes(StandardCharsets.US_ASCII);
    private Uri uri;

    @Before
    public void configFile() throws Exception {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
        // Read permission is held before launch, so the test follows the path where it is already
        // granted.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File f = new File(app.getCacheDir(), "user.cfg");
        Files.write(f.toPath(), config);
        // A file URI pointing at the cached copy, given to the activity as its intent data.
        uri = Uri.fromFile(f);
    }

    @Test
    public void confirmedConfigIsCopiedWhenKeysAreInstalled() throws Exception {
        // Key files in place make the keys count as installed.
        KeysInstalled.createKeyFiles(paths);

        Activity screen = Launch.start(new Intent(app, ApplyVpnConfigActivity.class).setData(uri));
        // OK confirms applying the config.
        screen.findViewById(R.id.ok_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.vpnconfig_applied), ShadowToast.getTextOfLatestToast());
        // The file at the VPN config path holds exactly the bytes that were offered.
        assertEquals(new String(config, StandardCharsets.US_ASCII),
                new String(Files.readAllBytes(new File(paths.getVpnConfigPath()).toPath()), StandardCharsets.US_ASCII));
    }

    @Test
    public void withoutKeysOnlyANoticeIsShownAndOkCancels() throws Exception {
        Activity screen = Launch.start(new Intent(app, ApplyVpnConfigActivity.class).setData(uri));
        // Without keys the layout has no cancel button, so OK is the only choice and ends the
        // screen without applying anything.
        assertEquals(null, screen.findViewById(R.id.cancel_button));
        screen.findViewById(R.id.ok_button).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.vpnconfig_not_applied), ShadowToast.getTextOfLatestToast());
        // No config file is created at the VPN config path.
        assertFalse(new File(paths.getVpnConfigPath()).exists());
    }
}
