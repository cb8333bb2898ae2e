package about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.about.AboutActivity;
import start.Launch;

/** The About screen shows version and copyright, opens the site, and three quick taps open the version dialog. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private Activity startAbout() throws Exception {
        return Launch.start(new Intent(ctx, AboutActivity.class));
    }

    @Test
    public void showsVersionAndCopyrightAndSiteRowOpensBrowser() throws Exception {
        Activity about = startAbout();
        String text = Launch.screenText(about);
        assertTrue(text, text.contains(ctx.getString(R.string.about_version, "4.0.0.141")));
        assertTrue(text, text.contains(String.format(ctx.getString(R.string.about_copyright_value), 2022)));

        about.findViewById(R.id.site_row).performClick();
        Intent browse = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://" + ctx.getString(R.string.about_site_value), browse.getData().toString());
    }

    @Test
    public void threeQuickTapsOpenVersionInfoWhoseSwitchSetsDeveloperMode() throws Exception {
        FragmentActivity about = (FragmentActivity) startAbout();
        View body = about.findViewById(R.id.body_view);
        for (int i = 0; i < 3; i++) {
            // Each tap is a DOWN then an UP at (1,1) with event time 0, so the three taps arrive
            // with no delay between them.
            body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Runs pending main-thread work so the dialog fragment has been added before it is looked
        // up by tag.
        ShadowLooper.idleMainLooper();
        Fragment dialog = about.getSupportFragmentManager().findFragmentByTag("version_info");
        assertTrue(String.valueOf(dialog), dialog instanceof VersionsInfoFragment);
        TextView versions = dialog.requireView().findViewById(R.id.versions_text_view);
        assertTrue(versions.getText().toString(), versions.getText().toString().contains("4.0.0.141"));

        FeatureFlags flags = CaltaLioClientApp.getDi().getFeatureFlags();
        boolean before = flags.isDebugModeEnabled();
        Switch developer = dialog.requireView().findViewById(R.id.developer_mode_switch);
        // The switch must start in the flag's current state. Clicking it then has to toggle the
        // flag, whatever that state was.
        assertEquals(before, developer.isChecked());
        developer.performClick();
        assertNotEquals(before, flags.isDebugModeEnabled());
    }
}
