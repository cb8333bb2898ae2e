/*
 * Opens the password activity through its companion's createIntent and submits the field's text
 * with the logon button. It then reads the outcome from the activity and from the VPN controller
 * the DI container returns. Clearing AppInjectorHolder.instance before each test means the
 * controller read after a submit belongs to the same injector the screen used.
 */
package ru.meldator.vipnetandroidclient.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.di.VpnController;
import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.Launch;

/** The password screen hands the entered password to the VPN controller and returns RESULT_OK; empty is refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    private Activity open() throws Exception {
        // createIntent receives null and -1 for its last two arguments. The tests need only that
        // the screen opens with them.
        return Launch.start(PasswordActivity.Companion.createIntent(app, null, -1));
    }

    private static void submit(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.password_field)).setText(password);
        screen.findViewById(R.id.logon_button).performClick();
        // Runs the click's queued main-thread work so the outcome is in place before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enteredPasswordBecomesTheCredentialsAndTheScreenReturnsOk() throws Exception {
        Activity screen = open();
        submit(screen, "s3cret");
        VpnController controller = CaltaLioClientApp.getDi().controller();
        // Compared through toString, so whatever type credentials has must render the typed text
        // unchanged.
        assertEquals("s3cret", controller.credentials.toString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void emptyPasswordShowsAnErrorAndStays() throws Exception {
        Activity screen = open();
        submit(screen, "");
        // An empty password leaves the screen open. String.valueOf turns a null error into the
        // text "null", so a missing message shows up as a readable mismatch.
        assertFalse(screen.isFinishing());
        TextInputLayout container = screen.findViewById(R.id.password_field_container);
        assertEquals(app.getString(R.string.password_error_empty), String.valueOf(container.getError()));
    }
}
