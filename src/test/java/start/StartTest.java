package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.vipnetandroidclient.R;

/** The program starts as the README's start command starts it: the launcher asks for the licence, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void theLauncherShowsTheLicenceFirstAndAcceptingItOpensKeySetup() throws Exception {
        assertEquals("ru.meldator.vipnetandroidclient.main.CaltaLioClientApp", ctx.getClass().getName());
        Activity licence = Launch.start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        assertEquals("ru.meldator.vipnetandroidclient.ui.main.LicenseActivity", licence.getClass().getName());
        assertTrue(Launch.screenText(licence).contains(ctx.getString(R.string.license_accept)));

        licence.findViewById(R.id.license_accept_button).performClick();
        Intent next = Shadows.shadowOf(licence).getNextStartedActivity();
        assertEquals("ru.meldator.vipnetandroidclient.ui.main.MainActivity", next.getComponent().getClassName());
        // With no keys installed yet, the main screen sends the user on to key setup.
        Activity main = Launch.start(next);
        assertEquals("ru.meldator.vipnetandroidclient.ui.keysetup.KeysetupActivity", main.getClass().getName());
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
