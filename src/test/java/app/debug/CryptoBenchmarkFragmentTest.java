/*
 * Opens the benchmark page through the debug screen's controller and edits the blob size. It then
 * recreates the activity and checks that a new fragment instance shows the typed value rather than
 * the 1400 default.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;

/** The CryptoService benchmark page: the blob size starts at 1400 and a typed size survives recreation. */
@RunWith(RobolectricTestRunner.class)
public class CryptoBenchmarkFragmentTest {
    @Test
    public void typedBlobSizeIsKeptAcrossRecreation() {
        ActivityController<DebugActivity> controller = DebugScreen.controller();
        ((DiagnosticsHost) controller.get()).getController().openCryptoBenchmark();
        CryptoBenchmarkFragment page = (CryptoBenchmarkFragment) DebugScreen.shown(controller.get());
        EditText size = page.requireView().findViewById(R.id.editTextBlobSize);
        assertEquals("1400", size.getText().toString());

        size.setText("2048");
        // recreate runs the save-and-restore lifecycle; idle then drains the main looper so the
        // restored fragment is attached before the lookup.
        controller.recreate();
        DebugScreen.idle();
        CryptoBenchmarkFragment again = (CryptoBenchmarkFragment) DebugScreen.shown(controller.get());
        // A different instance proves the value came through saved state, not from the old
        // fragment.
        assertTrue(again != page);
        assertEquals("2048", ((EditText) again.requireView().findViewById(R.id.editTextBlobSize)).getText().toString());
    }
}
