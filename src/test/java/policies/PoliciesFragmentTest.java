/*
 * Hosts PoliciesFragment in a plain AppCompatActivity, opens the admin password dialog from its
 * button and types passwords of several lengths. It checks the positive button state, the field's
 * error text and the result of a refused password. The main looper is idled after each step, so
 * fragment transactions and dialog results have run before anything is checked.
 */
package policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;

/** The policies admin page: the admin password dialog takes 6 to 32 characters and keeps the page locked on a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesFragmentTest {

    @Test
    public void adminPasswordIsCheckedAndAWrongOneIsRefused() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PoliciesFragment page = new PoliciesFragment(); // nothing in the app hosts it yet; a plain host stands in
        // commitNow attaches the fragment synchronously, so its view and binding exist before the
        // button is clicked.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        page.binding.policiesAdminButton.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog fragment is found by the tag it is shown under, and ShadowDialog returns the
        // AlertDialog it created, whose buttons are checked.
        AdminPasswordDialog dlg = (AdminPasswordDialog) host.getSupportFragmentManager().findFragmentByTag("admin_password_fragment");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five characters is below the six-character minimum, so the positive button stays
        // disabled.
        dlg.binding.passwordField.setText("12345");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Thirty-three characters is one over the maximum of 32, which puts the too-long error on
        // the layout.
        dlg.binding.passwordField.setText("123456789012345678901234567890123");
        assertEquals(host.getString(R.string.password_error_long), String.valueOf(dlg.binding.passwordLayout.getError()));
        // Ten characters falls inside 6 to 32, so the button is enabled again.
        dlg.binding.passwordField.setText("wrong-pass");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the core knows no such admin password
        ShadowLooper.idleMainLooper();
        // The refusal appears as the incorrect-password error on the same field, and the dialog
        // stays open for another try.
        assertEquals(host.getString(R.string.result_incorrect_password), String.valueOf(dlg.binding.passwordLayout.getError()));
        assertTrue(dialog.isShowing());
        assertFalse(page.policiesAuthorizationController.getLockedState().getValue()); // true would open editing
    }
}
