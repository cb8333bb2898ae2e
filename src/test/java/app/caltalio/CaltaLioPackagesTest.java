/*
 * Checks CaltaLioPackages against this build's package: isPackageAllowed on two names, and
 * getInstalledVersion as packages are added through the install helper.
 */
package app.caltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Companion "connect" apps: only those listed for this build's own package are allowed and reported. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioPackagesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void onlyThisBuildsConnectPackagesAreAllowed() {
        assertTrue(CaltaLioPackages.isPackageAllowed(ctx, "ru.caltalio.qss_connect"));
        // A name outside this build's list is refused.
        assertFalse(CaltaLioPackages.isPackageAllowed(ctx, "com.caltalio.connect"));
    }

    @Test
    public void installedVersionIsTheFirstListedInstalledPackage() {
        assertEquals("not installed", CaltaLioPackages.INSTANCE.getInstalledVersion(ctx));
        install("com.caltalio.connect", "9.9");
        // A package not on this build's list leaves the answer at "not installed".
        assertEquals("not installed", CaltaLioPackages.INSTANCE.getInstalledVersion(ctx));
        install("ru.caltalio.qss_connect", "2.1");
        // Once a listed package is present, its versionName is returned unchanged.
        assertEquals("2.1", CaltaLioPackages.INSTANCE.getInstalledVersion(ctx));
    }

    private void install(String name, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        // The shadow package manager then answers lookups by this name with the given versionName.
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }
}
