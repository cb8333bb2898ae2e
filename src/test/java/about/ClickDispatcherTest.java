/*
 * Opens DebugActivity, puts a LoggingFragment in place of its content, and drives the ALG trace
 * mask row end to end. The click shows an AlertDialog prefilled with the stored mask. Save then
 * writes the typed value back to the fragment's IPLIR prefs.
 */
package about;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.debug.LoggingFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import start.Launch;

/** On the debug logging page, the ALG trace mask row opens the value dialog and Save stores the new mask. */
@RunWith(RobolectricTestRunner.class)
public class ClickDispatcherTest {
    @Test
    public void algTraceMaskRowOpensDialogAndSaveStoresMask() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FragmentActivity debug = (FragmentActivity) Launch.start(new Intent(ctx, DebugActivity.class));
        LoggingFragment logging = new LoggingFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below.
        debug.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, logging).commitNow();
        ShadowLooper.idleMainLooper();

        logging.requireView().findViewById(R.id.alg_trace_mask_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_text);
        // The prefilled text must be the decimal form of the mask currently stored.
        assertEquals(String.valueOf(logging.getIplirPrefs().getAlgTraceMask()), input.getText().toString());
        input.setText("255");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler finish before the stored value is read back.
        ShadowLooper.idleMainLooper();
        assertEquals(255, logging.getIplirPrefs().getAlgTraceMask());
    }
}
