/*
 * Tests KnoxLicenseReceiver with three licence broadcasts, checking the toast each one shows and
 * the policy events emitted. The static events helper, shared with
 * DeviceAdministratorReceiverTest, writes a minimal policy file. It then subscribes a TestObserver
 * to the private event relay of the PoliciesManager instance. Two broadcast actions are used, each
 * with its own extras, and each broadcast is expected to yield KNOX_DISABLED.
 */
package com.meldator.policies;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.jakewharton.rxrelay3.PublishRelay;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.apk.PoliciesManager;
import app.apk.PolicyConfig;
import app.apk.PolicyState;
import ru.meldator.vipnetandroidclient.R;

/** Knox licence results: the error code becomes its message, and the policy state follows the real permissions. */
@RunWith(RobolectricTestRunner.class)
public class KnoxLicenseReceiverTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    static TestObserver<PolicyState> events(Context ctx) throws Exception {
        // the default policy file the app extracts on first start (the asset is not in the tree)
        java.nio.file.Files.write(PolicyConfig.getConfigFile(ctx).toPath(), "Version: 1\n".getBytes());
        // eventSubject is private, so ReflectionHelpers reads it off the manager instance.
        PublishRelay<PolicyState> relay = ReflectionHelpers.getField(PoliciesManager.Companion.getInstance(ctx), "eventSubject");
        // test() subscribes at once and records values in order, so only events emitted after this
        // call are captured.
        return relay.test();
    }

    @Test
    public void errorCodeIsShownAndStateFollowsPermissions() throws Exception {
        TestObserver<PolicyState> events = events(ctx);
        // Error code 701 on this action is expected to show the expired-licence message.
        new KnoxLicenseReceiver().onReceive(ctx, new Intent("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")
                .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 701));
        assertEquals(ctx.getString(R.string.err_kpe_license_expired), ShadowToast.getTextOfLatestToast());

        // The other action carries its code and status in different extras. The unrecognised code
        // 999 falls back to a message built from the code and the status text.
        new KnoxLicenseReceiver().onReceive(ctx, new Intent("com.samsung.android.knox.intent.action.LICENSE_STATUS")
                .putExtra("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE", 999)
                .putExtra("com.samsung.android.knox.intent.extra.LICENSE_STATUS", "fail"));
        assertEquals(ctx.getString(R.string.err_elm_code_unknown, "999", "fail"), ShadowToast.getTextOfLatestToast());

        // a reported success still counts as disabled while Knox grants no permissions (off a Knox device)
        new KnoxLicenseReceiver().onReceive(ctx, new Intent("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS")
                .putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 0));
        assertEquals(ctx.getString(R.string.kpe_deactivated_succesfully), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // One event per broadcast, each KNOX_DISABLED: the two failures and, as the comment above
        // explains, the success as well.
        events.assertValues(PolicyState.KNOX_DISABLED, PolicyState.KNOX_DISABLED, PolicyState.KNOX_DISABLED);
    }
}
