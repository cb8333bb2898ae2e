/*
 * Opens the About and licence screens through Launch.start after clearing the static injector. It
 * then clicks rows and buttons and inspects what the shadows captured. For the About rows that is
 * the intent each row starts. For the licence screen it is the result code, the finishing state
 * and the stored acceptance. clickAndGetIntent pairs one click with taking the next started
 * activity, so each call consumes one captured intent.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.di3.AppInjectorHolder;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import ru.meldator.vipnetandroidclient.ui.about.AboutActivity;
import start.Launch;

/** The shared click routers: About rows dial and open site and mail; declining the licence cancels and closes. */
@RunWith(RobolectricTestRunner.class)
public class ClickRoutersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private Intent clickAndGetIntent(Activity about, int rowId) {
        // performClick calls the row's listener directly, so the started intent is already
        // recorded when the shadow is read.
        about.findViewById(rowId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click is
        // checked against its own intent; it returns null if nothing was started.
        return Shadows.shadowOf(about).getNextStartedActivity();
    }

    /** Screens reach the DI graph through the static injector; a fresh process (as on a device) has none from an earlier test's app. */
    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null;
        AppInjectorHolder.injector = null;
    }

    @Test
    public void aboutRowsDialOpenSiteAndWriteMail() throws Exception {
        Activity about = Launch.start(new Intent(ctx, AboutActivity.class));

        Intent dial = clickAndGetIntent(about, R.id.phone_1_row);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is the tel scheme followed by the phone string resource, with no extra
        // formatting.
        assertEquals("tel:" + ctx.getString(R.string.about_phone_1_value), dial.getDataString());

        assertEquals("http://" + ctx.getString(R.string.about_site_value), clickAndGetIntent(about, R.id.site_row).getDataString());
        assertEquals("mailto:" + ctx.getString(R.string.about_email_value), clickAndGetIntent(about, R.id.email_row).getDataString());
    }

    @Test
    public void decliningTheLicenceCancelsAndClosesTheScreenWithLicenceNotAccepted() throws Exception {
        Activity licence = Launch.start(new Intent(ctx, LicenseActivity.class));
        licence.findViewById(R.id.license_decline_button).performClick();
        // The canceled result, the finishing flag and the unset preference together describe a
        // decline.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(licence).getResultCode());
        assertTrue(licence.isFinishing());
        // The acceptance is read back through the DI graph's PreferencesStore, which still reports
        // it as not accepted.
        assertFalse(CaltaLioClientApp.getDi().getPreferencesStore().isLicenseAccepted());
    }
}
