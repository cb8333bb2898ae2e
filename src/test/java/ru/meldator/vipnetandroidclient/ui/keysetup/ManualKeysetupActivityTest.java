/*
 * Walks ManualKeysetupActivity through its two child screens by hand, because Robolectric records
 * activities started for a result without running them. Each request is taken from the shadow,
 * launched with Launch.start, and its result is delivered back with receiveResult. The password
 * screen gets a password and a click; the install screen is polled until it finishes. The test
 * then expects a DstErrorsActivity start listing UNMERGE_ERROR and a main status of NO_DST.
 */
package ru.meldator.vipnetandroidclient.ui.keysetup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.connection.ResultCode;
import app.connection.ServiceState;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import start.Launch;

/**
 * Installing keys from a DST file: password, then InstallKeysActivity unpacks it through the VPN service; a file
 * that the core can't unpack (its stand-in unpacks none) ends on the DST errors screen, the device left without keys.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualKeysetupActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aKeyFileThatDoesNotUnpackEndsOnTheErrorsScreen() throws Exception {
        // the VPN service that the app starts at its start
        ServiceController<CaltaLioService> service = Robolectric.buildService(CaltaLioService.class).create();
        File dst = new File(ctx.getCacheDir(), "user.dst");
        // Content starting with ITCSSTRG followed by free text; the test expects unpacking it to
        // fail.
        Files.write(dst.toPath(), "ITCSSTRG a key file".getBytes(StandardCharsets.US_ASCII));

        Activity setup = Launch.start(new Intent(ctx, ManualKeysetupActivity.class).setData(Uri.fromFile(dst)));
        ShadowActivity screen = Shadows.shadowOf(setup);
        Intent passwordRequest = screen.getNextStartedActivityForResult().intent;
        Activity password = Launch.start(passwordRequest);
        ((EditText) password.findViewById(R.id.password_field)).setText("Kennwort-7");
        password.findViewById(R.id.logon_button).performClick();
        // Forwards the password screen's result code with no data; the looper run lets the setup
        // screen act on it and request the install.
        screen.receiveResult(passwordRequest, Shadows.shadowOf(password).getResultCode(), null);
        ShadowLooper.idleMainLooper();

        Intent installRequest = screen.getNextStartedActivityForResult().intent;
        Activity install = Launch.start(installRequest);
        // The real sleeps let work on other threads progress while the main looper is drained, up
        // to 100 rounds of 100 ms, about ten seconds, until the install screen finishes.
        for (int i = 0; i < 100 && !install.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Unlike the password step, the install screen's result intent is forwarded along with its
        // code.
        screen.receiveResult(installRequest, Shadows.shadowOf(install).getResultCode(), Shadows.shadowOf(install).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The errors screen is started normally, not for a result, so it is read with
        // getNextStartedActivity.
        Intent errors = screen.getNextStartedActivity();
        assertEquals(DstErrorsActivity.class.getName(), errors.getComponent().getClassName());
        // Exactly one result, UNMERGE_ERROR, is expected in the list extra.
        assertEquals(Collections.singletonList(ResultCode.UNMERGE_ERROR), errors.getParcelableArrayListExtra(DstErrorsActivity.EXTRA_RESULTS));
        // NO_DST confirms the failed import left the device without keys.
        assertEquals(ServiceState.NO_DST, CaltaLioClientApp.getDi().statusStore().getMainStatus());
        // Destroys the service created at the start so it does not outlive this test.
        service.destroy();
    }
}
