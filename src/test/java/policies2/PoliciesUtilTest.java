/*
 * Sets the build brand and model through ShadowBuild, then checks PoliciesUtil's device support
 * and what its init does to the DebugMode flag in MdmPrefs.
 */
package policies2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.apk.MdmPrefs;

/** Policies gating: Samsung on Android 10+ outside the model blacklist only; init there switches debug mode off. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesUtilTest {

    @Test
    public void onlySamsungModelsOffTheBlacklistAreSupported() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 4");
        // A brand other than Samsung is refused whatever the model.
        assertFalse(PoliciesUtil.isSupportedDevice());
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-A015F");
        // This Samsung model is refused, so the brand alone is not enough.
        assertFalse(PoliciesUtil.isSupportedDevice());
        ShadowBuild.setModel("SM-G991B");
        assertTrue(PoliciesUtil.isSupportedDevice());
    }

    @Test
    public void initOnASupportedDeviceSwitchesDebugModeOff() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = MdmPrefs.Companion.getInstance(ctx).getPrefs();
        // The flag is set to true first, so a false read later can only come from init.
        prefs.edit().putBoolean("DebugMode", true).commit();
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G991B");
        PoliciesUtil.init(ctx);
        // A default of true makes a missing key fail this check, so only an explicit false written
        // by init passes.
        assertFalse(prefs.getBoolean("DebugMode", true));
        assertFalse(PoliciesUtil.isEnabled(ctx)); // the VPN is not ready, so the policies stay off
    }
}
