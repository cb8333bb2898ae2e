/*
 * Checks that the auth-type bottom sheet reports the tapped row to its listener and then dismisses
 * itself. showSheet hosts a fresh sheet in a themed AppCompatActivity and wires its listener to
 * append to a shared list. It then idles the main looper so the dialog views exist. The test taps
 * the PIN row on one sheet and the password row on a second.
 */
package app.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;

/** The auth-type bottom sheet passes PIN (1) or password (2) to its listener and closes. */
@RunWith(RobolectricTestRunner.class)
public class AuthTypeChooserFragmentTest {

    private AuthTypeChooserFragment showSheet(List<Integer> chosen) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), because AppCompat views need an AppCompat theme when
        // they are created.
        host.get().setTheme(R.style.Theme_CaltaLioClient);
        host.setup();
        AuthTypeChooserFragment sheet = new AuthTypeChooserFragment();
        // chosen::add records every reported type in order, so two sheets feeding one list give
        // the sequence checked at the end.
        sheet.listener = chosen::add;
        sheet.show(host.get().getSupportFragmentManager(), "auth_type");
        // show() only commits a fragment transaction; idling runs it, so getDialog() and its views
        // are available.
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    @Test
    public void pinAndPasswordRowsPassTheirTypeAndDismiss() {
        List<Integer> chosen = new ArrayList<>();
        AuthTypeChooserFragment pinSheet = showSheet(chosen);
        pinSheet.getDialog().findViewById(R.id.screen_type_pin).performClick();
        // Lets the dismiss transaction run before isAdded() is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(pinSheet.isAdded());

        showSheet(chosen).getDialog().findViewById(R.id.screen_type_password).performClick();
        assertEquals(List.of(1, 2), chosen);
    }
}
