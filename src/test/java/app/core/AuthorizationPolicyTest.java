/*
 * Exercises the DI graph's AuthorizationPolicy through isAuthorizationRequired2 in both
 * PolicyModes. Each test builds its state from shared stores: logIn() writes a non-placeholder
 * secret, an iplirpsw file and a last boot check time just in the past, and setLockScreenSecure()
 * sets the shadow keyguard. setUp() clears PrivilegeCache before each test.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.AuthorizationPolicy.PolicyMode;
import app.di.PrivilegeCache;
import app.settings2.AppPaths;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The re-login policy: no credentials, a changed boot time or an insecure lock screen ask for login again. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationPolicyTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AuthorizationPolicy policy;

    @Before
    public void setUp() {
        policy = CaltaLioClientApp.getDi().getAuthorizationPolicy();
        PrivilegeCache.clearCache();
    }

    private void logIn() throws Exception {
        CaltaLioClientApp.getDi().getPreferencesStore().setSecret("s3cret");
        // The DST directory may not exist yet in a fresh app sandbox, hence mkdirs.
        File psw = new File(new AppPaths(ctx).getDstDir(), "iplirpsw");
        psw.getParentFile().mkdirs();
        Files.write(psw.toPath(), "header\nuserpassword\n".getBytes(StandardCharsets.UTF_8));
        // checked just now, in this boot
        PreferencesStore.prefs.edit().putLong("lastBootCheckTimePref", System.currentTimeMillis() - 1).commit();
    }

    private void setLockScreenSecure(boolean secure) {
        Shadows.shadowOf((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(secure);
    }

    @Test
    public void loginIsRequiredWithoutCredentialsEvenWhenIgnoringPolicy() {
        PreferencesStore.prefs.edit().putBoolean("isAuthorizedPref", true).commit();
        // Without logIn() there are no credentials, so even IGNORE_POLICY requires login although
        // the stored flag said authorized.
        assertTrue(policy.isAuthorizationRequired2(PolicyMode.IGNORE_POLICY));
        // the decision clears the stored flag
        assertFalse(PreferencesStore.prefs.getBoolean("isAuthorizedPref", true));
    }

    @Test
    public void insecureLockScreenRequiresLoginUnlessPolicyIsIgnored() throws Exception {
        logIn();
        setLockScreenSecure(false);
        // With credentials and a current boot check, the insecure lock screen only matters under
        // USE_POLICY.
        assertFalse(policy.isAuthorizationRequired2(PolicyMode.IGNORE_POLICY));
        assertTrue(policy.isAuthorizationRequired2(PolicyMode.USE_POLICY));
    }

    @Test
    public void secureLockScreenLeavesTheDecisionToTheStoredFlag() throws Exception {
        logIn();
        setLockScreenSecure(true);
        // A secure lock screen alone does not authorize, since nothing has set the stored flag
        // yet.
        assertTrue(policy.isAuthorizationRequired2(PolicyMode.USE_POLICY));
        policy.setAuthorized(true);
        assertFalse(policy.isAuthorizationRequired2(PolicyMode.USE_POLICY));
    }

    @Test
    public void bootCheckTimeInTheFutureRequiresLogin() throws Exception {
        logIn();
        setLockScreenSecure(true);
        policy.setAuthorized(true);
        // A last boot check one hour ahead of now cannot belong to this boot, so it overrides the
        // authorized flag.
        PreferencesStore.prefs.edit().putLong("lastBootCheckTimePref", System.currentTimeMillis() + 3_600_000L).commit();
        assertTrue(policy.isBootTimeInvalid());
        assertTrue(policy.isAuthorizationRequired2(PolicyMode.USE_POLICY));
    }
}
