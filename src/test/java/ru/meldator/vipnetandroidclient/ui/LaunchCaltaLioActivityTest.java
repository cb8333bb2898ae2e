/*
 * Drives LaunchCaltaLioActivity through Robolectric's VpnService shadow: setPrepareResult decides
 * whether VpnService.prepare returns a consent intent (permission missing) or null (already held).
 * answerConsent launches the screen, captures the consent request it started for a result, sets
 * prepare's result to match the user's answer and delivers that answer back. The combined test
 * ties each answer to the service state kept in StatusStore, which is set to GET_USER_PERMISSION
 * before each answer.
 */
package ru.meldator.vipnetandroidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import app.audit.ErrorNotification;
import app.connection.ServiceState;
import app.di3.AppInjectorHolder;
import app.settings2.StatusStore;
import de.greenrobot.event.EventBus;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import start.KeysInstalled;
import start.Launch;

/** The VPN permission screen asks the system for consent when needed and closes when permission is already held; the consent's answer starts the VPN or reports the refusal. */
@RunWith(RobolectricTestRunner.class)
public class LaunchCaltaLioActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInjector() {
        AppInjectorHolder.instance = null; // a fresh process: the injector comes from this test's app
    }

    @Test
    public void missingPermissionOpensTheSystemConsentAndNotifies() throws Exception {
        // Any intent can serve as consent; the custom action only makes the started request
        // recognisable.
        Intent consent = new Intent("android.net.vpn.CONSENT_TEST");
        ShadowVpnService.setPrepareResult(consent);
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivity.class));
        // With consent pending, the screen stays open to receive the result.
        assertFalse(screen.isFinishing());
        assertEquals("android.net.vpn.CONSENT_TEST", Shadows.shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // While waiting, the screen must also have posted a notification under id 1002.
        assertNotNull(Shadows.shadowOf(nm).getNotification(1002));
    }

    @Test
    public void grantedPermissionClosesTheScreen() throws Exception {
        // A null result from prepare means the VPN permission is already held.
        ShadowVpnService.setPrepareResult(null);
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivity.class));
        assertTrue(screen.isFinishing());
    }

    /** The system consent screen the permission screen opened, answered by the user. */
    private Activity answerConsent(int answer) throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT_TEST"));
        Activity screen = Launch.start(new Intent(app, LaunchCaltaLioActivity.class));
        Intent consent = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // After a granted answer, prepare must report the permission as held (null); after a
        // refusal it still returns the consent intent, as the system would.
        ShadowVpnService.setPrepareResult(answer == Activity.RESULT_OK ? null : consent);
        // Delivers the answer as if the consent activity had finished with that result code and no
        // data.
        Shadows.shadowOf(screen).receiveResult(consent, answer, null);
        return screen;
    }

    @Test
    public void refusedConsentReportsTheErrorAndGrantedConsentStartsTheWaitingVpn() throws Exception {
        // Keys are put in place before the service is created, so the service can move between
        // READY and RUNNING.
        KeysInstalled.readyDevice();
        StatusStore status = CaltaLioClientApp.getDi().getStatusStore();
        ServiceController<CaltaLioService> service = Robolectric.buildService(CaltaLioService.class).create(); // waits for it
        // The first answer is given while the status is GET_USER_PERMISSION; the second round sets
        // it again.
        status.setStatus(ServiceState.GET_USER_PERMISSION);
        assertTrue(answerConsent(Activity.RESULT_CANCELED).isFinishing());
        // The refusal is published as a sticky ErrorNotification on the default EventBus, so it
        // can be read after the fact.
        ErrorNotification error = EventBus.getDefault().getStickyEvent(ErrorNotification.class);
        assertEquals(app.getString(R.string.vpn_error_permission_request_rejected), error.message);
        // Refusing returns the status to READY instead of leaving it waiting.
        assertEquals(ServiceState.READY, status.getMainStatus());

        status.setStatus(ServiceState.GET_USER_PERMISSION);
        assertTrue(answerConsent(Activity.RESULT_OK).isFinishing());
        // The start is awaited, not checked at once: the test blocks on the first status change
        // into RUNNING and fails if none arrives within 20 seconds.
        status.observeStatusChanges().filter(e -> e.to == ServiceState.RUNNING).firstOrError().timeout(20, TimeUnit.SECONDS).blockingGet();
        // Destroys the service built above so it does not outlive this test.
        service.destroy();
    }
}
