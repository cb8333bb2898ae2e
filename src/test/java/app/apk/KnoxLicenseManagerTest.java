/*
 * Uses the Knox licence manager singleton with Robolectric's application. Storing a key makes
 * hasLicenseKey true. checkKnoxPermissions stays false while only the advanced app-management
 * permission is granted, and becomes true once KNOX_APP_MGMT is granted.
 */
package app.apk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Knox licence key is kept in the MDM prefs; only KNOX_APP_MGMT decides the permission check. */
@RunWith(RobolectricTestRunner.class)
public class KnoxLicenseManagerTest {
    @Test
    public void keyIsStoredAndPermissionFollowsAppManagementGrant() {
        Application app = RuntimeEnvironment.getApplication();
        KnoxLicenseManager manager = KnoxLicenseManager.Companion.getInstance(app);
        assertFalse(manager.hasLicenseKey());
        manager.storeLicenseKey("KLM09-TEST");
        assertTrue(manager.hasLicenseKey());

        shadowOf(app).grantPermissions("com.samsung.android.knox.permission.KNOX_ADVANCED_APP_MGMT");
        // The advanced permission alone must not be enough.
        assertFalse(manager.checkKnoxPermissions());
        shadowOf(app).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
        assertTrue(manager.checkKnoxPermissions());
    }
}
