/*
 * Drives the debug screen with Robolectric: it opens the screen, takes the pager page at index 2,
 * clicks its iplirdiag button, and then inspects whichever fragment the screen shows. The
 * assertions only require the two command headers to appear somewhere in the text view, so other
 * output before, between or after them does not fail the test.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.meldator.vipnetandroidclient.R;

/** The diagnostics page: the iplirdiag button opens the transcript of the adapter and firewall commands over the pager. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsFragmentTest {
    @Test
    public void iplirdiagButtonOpensTranscriptOfTheCommand() throws Exception {
        AppCompatActivity activity = DebugScreen.open();
        Fragment page = DebugScreen.page(activity, 2);
        page.requireView().findViewById(R.id.iplirdiag_button).performClick();
        Fragment shown = DebugScreen.shown(activity);
        assertTrue(shown instanceof IplirDiagFragment);
        String text = ((TextView) shown.requireView().findViewById(R.id.text_view)).getText().toString();
        // The whole transcript is passed as the assertion message, so a failure prints it. Each
        // header must be followed directly by a newline.
        assertTrue(text, text.contains("$ iplirdiag -s adapters --info\n"));
        assertTrue(text, text.contains("$ iplirdiag -s firewall --stats\n"));
    }
}
