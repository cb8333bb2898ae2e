package app.roc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.core.PreferencesStore;
import app.roc2.ServerSetupFragment;
import app.ui.interrupt.RocInterruptFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import start.Launch;

/** The ROC wizard: the server page filled from a caltalio-roc deep link and its check, or the interrupt page when asked. */
@RunWith(RobolectricTestRunner.class)
public class RocActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** The page's debounce timers run on this clock, so no server check starts unless the test moves it. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The server page watches the network, which listens to each SIM's signal: Robolectric has no
        // per-SIM telephony of its own, so the one SIM is given its manager.
        TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(0, telephony);
        CaltaLioClientApp.getDi().getPreferencesStore();
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void deepLinkOpensTheServerPageWithTheDecodedServer() throws Exception {
        ServerSetupFragment page = open("caltalio-roc://roc.example.test%3A8443");

        assertEquals("roc.example.test:8443", page.binding.serverEditText.getText().toString());
        assertFalse(page.binding.continueButton.isEnabled());
    }

    @Test
    public void serverThatCannotBeAskedShowsAnUnknownErrorAndKeepsContinueOff() throws Exception {
        // Not a base URL (a path without the closing slash): no ROC session can be made, so nothing is sent.
        ServerSetupFragment page = open("caltalio-roc://roc.example.test%2Fx");
        assertEquals("roc.example.test/x", page.binding.serverEditText.getText().toString());

        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        assertEquals(ctx.getString(R.string.roc_server_error_unknown),
                page.binding.serverCheckStatusTextView.getText().toString());
        assertFalse(page.binding.continueButton.isEnabled());
    }

    @Test
    public void interruptionExtraOpensTheInterruptPage() throws Exception {
        RocActivity activity = (RocActivity) Launch.start(
                new Intent(ctx, RocActivity.class).putExtra("showInterruptionExtra", true));

        assertEquals(RocPage.PAGE_INTERRUPT, activity.interactor.page);
        assertTrue(activity.getCurrentFragment() instanceof RocInterruptFragment);
        assertTrue(activity.getCurrentFragment().isResumed());
    }

    private ServerSetupFragment open(String link) throws Exception {
        RocActivity activity = (RocActivity) Launch.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(ctx, RocActivity.class));
        assertEquals(RocPage.PAGE_SERVER, activity.interactor.page);
        ServerSetupFragment page = (ServerSetupFragment) activity.getCurrentFragment();
        assertTrue(page.isResumed());
        return page;
    }
}
