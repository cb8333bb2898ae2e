package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.about.AboutActivity;
import start.Launch;

/** The shared click routers on the About screen: phone dials, site and mail open their addresses. */
@RunWith(RobolectricTestRunner.class)
public class ClickRoutersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private Intent clickAndGetIntent(Activity about, int rowId) {
        about.findViewById(rowId).performClick();
        return Shadows.shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutRowsDialOpenSiteAndWriteMail() throws Exception {
        Activity about = Launch.start(new Intent(ctx, AboutActivity.class));

        Intent dial = clickAndGetIntent(about, R.id.phone_1_row);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ctx.getString(R.string.about_phone_1_value), dial.getDataString());

        assertEquals("http://" + ctx.getString(R.string.about_site_value), clickAndGetIntent(about, R.id.site_row).getDataString());
        assertEquals("mailto:" + ctx.getString(R.string.about_email_value), clickAndGetIntent(about, R.id.email_row).getDataString());
    }
}
