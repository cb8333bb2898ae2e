/*
 * Launches LaunchCaltaLioActivityAuthorized with a bare explicit intent after clearing the
 * injector holder, then inspects Robolectric's record of services the app started. The screen must
 * finish at once, and the recorded start must target CaltaLioService with the start action.
 */
package ru.meldator.vipnetandroidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import start.Launch;

/** Starting the VPN from the status notification sends the VPN service its start request and closes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchCaltaLioActivityAuthorizedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void notificationTapRequestsTheVpnStart() throws Exception {
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivityAuthorized.class));
        assertTrue(screen.isFinishing());
        // getNextStartedService takes the next recorded start, so the VPN request must be the
        // first service the launch started.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(CaltaLioService.class.getName(), service.getComponent().getClassName());
        // The action is compared as a literal, so renaming the action the service expects breaks
        // this test.
        assertEquals("vipnetandroidclient.intent.action.START_VPN", service.getAction());
    }
}
