package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.CallbackDispatcher;
import com.meldator.policies.DeviceAdministratorReceiver;
import ru.meldator.vipnetandroidclient.R;

/**
 * The MDM state machine: device admin is asked for first; with admin but no Knox, enabling MDM starts Knox licensing.
 * The system's admin grant and Knox's licence answer (refused off a Knox device) reach the manifest's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliciesManagerTest {
    @Test
    public void adminIsRequestedFirstThenEnablingMdmStartsKnoxLicensing() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> js = new ArrayList<>();
        CallbackDispatcher.host = js::add;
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
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()));
        KnoxLicenseManager.Companion.getInstance(app).storeLicenseKey("KLM09-TEST-KEY");
        manager.performAction(PolicyAction.ENABLE_MDM);
        assertEquals(ActivationState.ACTIVATING_KNOX_LICENSE, manager.getState());
        assertTrue(manager.getStatus().deviceAdmin);

        // Knox refuses the licence: its message, the page's callback; nothing in the code moves the state on
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.err_kpe_licence_invalid_license), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("on_state_updated('admin_enabled')", "on_state_updated('admin_disabled')"), js);
        assertEquals(ActivationState.ACTIVATING_KNOX_LICENSE, manager.getState());
    }
}
