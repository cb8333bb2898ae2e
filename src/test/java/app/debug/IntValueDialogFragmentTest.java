/*
 * Hosts IntValueDialogFragment headless on a plain FragmentActivity, added by tag with no
 * container. It asks the fragment to show the int dialog with a current value of 1400 and a
 * default of 1280, then reads the dialog Robolectric recorded last. The setter lambda appends
 * every int it receives, so the final list shows both the value handed over and how many times the
 * setter ran.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.meldator.vipnetandroidclient.R;

/** The debug int dialog: shows the value, reset puts the default, Save hands the typed int to the setter. */
@RunWith(RobolectricTestRunner.class)
public class IntValueDialogFragmentTest {
    @Test
    public void resetPutsDefaultAndSaveHandsTypedValueToSetter() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The appcompat AlertDialog needs an AppCompat theme, so one is set on the host activity
        // before the dialog is created.
        activity.setTheme(R.style.Theme_AppCompat_Light);
        IntValueDialogFragment fragment = new IntValueDialogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "mtu").commitNow();
        List<Integer> saved = new ArrayList<>();

        fragment.showIntValueDialog(1400, 1280, R.string.common_save, v -> {
            saved.add(v);
            // The setter is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_text);
        assertEquals("1400", input.getText().toString());
        // Reset replaces the shown 1400 with the default 1280 in the same EditText. It does not
        // save.
        dialog.findViewById(R.id.reset_button).performClick();
        assertEquals("1280", input.getText().toString());
        input.setText("1350");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work triggered by the positive button may be posted to the main looper, so the looper is
        // drained before checking. Exactly one call, with 1350, is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1350), saved);
    }
}
