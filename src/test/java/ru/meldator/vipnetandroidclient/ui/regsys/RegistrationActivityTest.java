/*
 * Runs the whole phone registration from the app's launcher intent against a local
 * RegistrationServer, whose console is where the SMS text appears. Before launching, the test
 * turns registration on and marks the licence accepted, so the launcher lands on
 * RegistrationActivity. It enters a phone number, reads the five-digit code from the console with
 * a regex, and submits a code that must differ to see the server's error. It then submits the
 * right code, after which the activity finishes and queues the key setup screen.
 */
package ru.meldator.vipnetandroidclient.ui.regsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.PreferencesStore;
import regsys.RegistrationServer;
import ru.meldator.vipnetandroidclient.R;
import start.Launch;

/** Registration by phone and SMS code, from the launcher, against the registration server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aValidPhoneGetsTheSmsCodeAWrongCodeShowsTheServerErrorTheRightOneRegisters() throws Exception {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Only the port is taken from the configured server address, so the server listens on the
        // port the app's address names.
        int port = Uri.parse(ctx.getString(R.string.regsys_server)).getPort();
        try (RegistrationServer server = new RegistrationServer(port, new PrintStream(console, true))) {
            ctx.getSharedPreferences("FeaturesPreferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("registrationEnabledPref", true).commit();
            PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
            Activity a = Launch.start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
            assertEquals(RegistrationActivity.class, a.getClass());

            a.findViewById(R.id.registration_start_button).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) a.findViewById(R.id.phone_number)).setText("+79123456789");
            a.findViewById(R.id.button_next_sms).performClick();
            ShadowLooper.idleMainLooper();
            TextInputLayout codeLayout = a.findViewById(R.id.sms_verification_code_container);
            assertNull(codeLayout.getError());
            // Built against an empty string; reset() gives it the console text on each poll, and
            // group(1) then holds the five digits.
            Matcher sms = Pattern.compile("SMS to \\+79123456789: registration code (\\d{5})").matcher("");
            waitFor(() -> sms.reset(console.toString()).find());
            waitFor(() -> a.findViewById(R.id.sms_progress).getVisibility() != View.VISIBLE); // the server's 08 came back

            EditText code = a.findViewById(R.id.sms_verification_code);
            // Chooses a code that differs from the sent one: 12345, or 54321 when 12345 is the
            // sent code.
            code.setText(sms.group(1).equals("12345") ? "54321" : "12345");
            a.findViewById(R.id.button_complete_registration).performClick();
            // The wrong code's error arrives asynchronously, so it is polled for rather than read
            // at once.
            waitFor(() -> codeLayout.getError() != null);
            assertEquals(ctx.getString(R.string.regsys_error_message), String.valueOf(codeLayout.getError()));

            code.setText(sms.group(1));
            a.findViewById(R.id.button_complete_registration).performClick();
            waitFor(a::isFinishing);
            // registered: the app goes on past registration, to key setup on a device with no keys
            assertEquals("ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity",
                    Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, running the main looper each round. The final
     * assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
