package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.meldator.policies.DeviceAdministratorReceiver;

/** The MDM state machine: device admin is asked for first; with admin but no Knox, enabling MDM starts Knox licensing. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesManagerTest {
    @Test
    public void adminIsRequestedFirstThenEnablingMdmStartsKnoxLicensing() {
        Application app = RuntimeEnvironment.getApplication();
        PoliciesManager manager = PoliciesManager.Companion.getInstance(app);
        assertEquals(ActivationState.INITIAL, manager.getState());
        // without device admin, enabling is refused and the state stays
        manager.performAction(PolicyAction.ENABLE_ADMIN);
        assertEquals(ActivationState.INITIAL, manager.getState());
        assertFalse(manager.getStatus().deviceAdmin);

        manager.requestAdminPermissions();
        assertEquals(ActivationState.ACTIVATING_DEVICE_ADMIN, manager.getState());
        Intent ask = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());

        ComponentName admin = new ComponentName(app, DeviceAdministratorReceiver.class);
        Shadows.shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        manager.performAction(PolicyAction.ENABLE_MDM);
        assertEquals(ActivationState.ACTIVATING_KNOX_LICENSE, manager.getState());
        assertTrue(manager.getStatus().deviceAdmin);
    }
}
