/*
 * Checks that DeviceAdministratorReceiver turns the device-admin enabled and disabled broadcasts
 * into ADMIN_ENABLED and ADMIN_DISABLED policy events, in the order received. It subscribes
 * through KnoxLicenseReceiverTest.events, which also writes the minimal policy file.
 */
package com.meldator.policies;

import android.content.Context;
import android.content.Intent;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.apk.PolicyState;

/** Device admin enable/disable reach the app as policy events. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdministratorReceiverTest {

    @Test
    public void adminChangesAreEmittedAsPolicyEvents() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Subscribed before any broadcast, because a PublishRelay does not replay events emitted
        // earlier.
        TestObserver<PolicyState> events = KnoxLicenseReceiverTest.events(ctx);
        DeviceAdministratorReceiver receiver = new DeviceAdministratorReceiver();
        receiver.onReceive(ctx, new Intent("android.app.action.DEVICE_ADMIN_ENABLED"));
        receiver.onReceive(ctx, new Intent("android.app.action.DEVICE_ADMIN_DISABLED"));
        // Idled so that any event emitted through a main-thread post reaches the observer before
        // assertValues.
        ShadowLooper.idleMainLooper();
        events.assertValues(PolicyState.ADMIN_ENABLED, PolicyState.ADMIN_DISABLED);
    }
}
