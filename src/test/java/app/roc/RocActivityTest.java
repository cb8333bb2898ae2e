package app.roc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.core.PreferencesStore;
import app.password.RocPasswordFragment;
import app.roc2.ServerSetupFragment;
import app.ui.interrupt.RocInterruptFragment;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import rocserver.RocServer;
import start.Launch;

/**
 * The ROC wizard: the server page filled from a caltalio-roc deep link and its check, or the interrupt page when asked;
 * the key download against the stand-in ROC server (stubs/rocserver) through its sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RocActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        CaltaLioClientApp.getDi().getPreferencesStore();
        PreferencesStore.prefs.edit().putBoolean("licenseAcceptedPref", true).commit();
        // the debug setting "ignore ROC SSL": the stand-in ROC server's certificate is self-signed
        CaltaLioClientApp.getDi().getFeatureFlags().prefs.edit().putBoolean("ignoreRocSslPref", true).commit();
        // a browser on the device, for the sign-in
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ResolveInfo browser = new ResolveInfo();
        browser.filter = web;
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = browser.activityInfo.packageName;
        browserPackage.signatures = new Signature[] {new Signature("00")};
        shadowOf(ctx.getPackageManager()).installPackage(browserPackage);
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null)).addCategory(Intent.CATEGORY_BROWSABLE), browser);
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
        ServerSetupFragment page = checkServer("roc.example.test/x");
        assertEquals("roc.example.test/x", page.binding.serverEditText.getText().toString());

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

    @Test
    public void signInAndKeyDownloadFromTheRollOutCentreLeadToThePasswordPage() throws Exception {
        File keys = tmp.newFile("abonent.dst");
        Files.write(keys.toPath(), "DST-KEYS".getBytes(StandardCharsets.UTF_8));
        try (RocServer roc = new RocServer(0, keys)) {
            ServerSetupFragment page = checkServer(roc.address());
            assertEquals(ctx.getString(R.string.roc_server_success), page.binding.serverCheckStatusTextView.getText().toString());
            page.binding.continueButton.performClick();
            RocActivity activity = (RocActivity) page.requireActivity();

            // the login page asks the server for its sign-in service and sends the browser there (through AppAuth)
            ShadowActivity.IntentForResult signIn = await(() -> shadowOf(activity).getNextStartedActivityForResult());
            ActivityController<AuthorizationManagementActivity> manager =
                    Robolectric.buildActivity(AuthorizationManagementActivity.class, signIn.intent).setup();
            Intent browser = shadowOf(manager.get()).getNextStartedActivity();
            HttpsURLConnection authorize = (HttpsURLConnection) new URL(browser.getDataString()).openConnection();
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new TrustManager[] {new PermissiveTrustManager()}, null);
            authorize.setSSLSocketFactory(tls.getSocketFactory());
            authorize.setInstanceFollowRedirects(false);
            // the sign-in sends the browser back to the app, whose manifest takes the redirect
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(authorize.getHeaderField("Location")));
            ActivityInfo receiver = ctx.getPackageManager().resolveActivity(redirect, 0).activityInfo;
            Activity redirected = Robolectric.buildActivity(
                    Class.forName(receiver.name).asSubclass(Activity.class), redirect).create().get();
            manager.newIntent(shadowOf(redirected).getNextStartedActivity()).resume();
            shadowOf(activity).receiveResult(signIn.intent, shadowOf(manager.get()).getResultCode(),
                    shadowOf(manager.get()).getResultIntent());

            // the code exchange, the DST request, its poll and download, then the password page
            await(() -> activity.getCurrentFragment() instanceof RocPasswordFragment ? true : null);
            assertEquals(RocPage.PAGE_PASSWORD, activity.interactor.page);
            assertEquals("DST-KEYS", new String(Files.readAllBytes(activity.interactor.dstFile.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void serverWithoutKeysOrDeadShowsItsError() throws Exception {
        try (RocServer noKeys = new RocServer(0, null)) {
            // its certificate is self-signed: refused unless the debug setting "ignore ROC SSL" is on
            CaltaLioClientApp.getDi().getFeatureFlags().prefs.edit().putBoolean("ignoreRocSslPref", false).commit();
            assertEquals(ctx.getString(R.string.roc_server_error_invalid_certificate),
                    checkServer(noKeys.address()).binding.serverCheckStatusTextView.getText().toString());
            CaltaLioClientApp.getDi().getFeatureFlags().prefs.edit().putBoolean("ignoreRocSslPref", true).commit();
            assertEquals(ctx.getString(R.string.roc_server_error_unavailable),
                    checkServer(noKeys.address()).binding.serverCheckStatusTextView.getText().toString());
        }
        ServerSetupFragment dead = checkServer("127.0.0.1:1");
        assertEquals(ctx.getString(R.string.roc_server_error_invalid), dead.binding.serverCheckStatusTextView.getText().toString());
        assertFalse(dead.binding.continueButton.isEnabled());
    }

    /**
     * The server page opened by a caltalio-roc link, once its check has answered (the typed text is debounced on Rx's
     * computation threads, and the states it brings are rendered on the main thread).
     */
    private ServerSetupFragment checkServer(String server) throws Exception {
        ServerSetupFragment page = open("caltalio-roc://" + URLEncoder.encode(server, "UTF-8"));
        await(() -> {
            String status = page.binding.serverCheckStatusTextView.getText().toString();
            return status.isEmpty() || status.equals(ctx.getString(R.string.roc_server_checking)) ? null : true;
        });
        return page;
    }

    /** Runs the main thread until the value is there (the app's requests run on their own threads). */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            T t = value.call();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private ServerSetupFragment open(String link) throws Exception {
        // the link reaches the wizard through the manifest
        RocActivity activity = (RocActivity) Launch.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(RocPage.PAGE_SERVER, activity.interactor.page);
        ServerSetupFragment page = (ServerSetupFragment) activity.getCurrentFragment();
        assertTrue(page.isResumed());
        return page;
    }
}
