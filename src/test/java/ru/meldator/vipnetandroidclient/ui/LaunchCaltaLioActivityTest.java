package ru.meldator.vipnetandroidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVpnService;

import app.di3.AppInjectorHolder;
import start.Launch;

/** The VPN permission screen asks the system for consent when needed and closes when permission is already held. */
@RunWith(RobolectricTestRunner.class)
public class LaunchCaltaLioActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void missingPermissionOpensTheSystemConsentAndNotifies() throws Exception {
        Intent consent = new Intent("android.net.vpn.CONSENT_TEST");
        ShadowVpnService.setPrepareResult(consent);
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivity.class));
        assertFalse(screen.isFinishing());
        assertEquals("android.net.vpn.CONSENT_TEST", Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(Shadows.shadowOf(nm).getNotification(1002));
    }

    @Test
    public void grantedPermissionClosesTheScreen() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivity.class));
        assertTrue(screen.isFinishing());
    }
}
