package ru.meldator.vipnetandroidclient.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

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

import app.connection.ServiceState;
import app.settings2.StatusStore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The VPN service takes start and stop intents as the app sends them and runs them as service actions. */
@RunWith(RobolectricTestRunner.class)
public class CaltaLioServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final StatusStore status = CaltaLioClientApp.getDi().getStatusStore();

    /** A device gives a TelephonyManager per SIM slot; Robolectric's gives none until told. */
    @Before
    public void giveSimSlot() {
        TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(0, telephony);
    }

    /** Starts the service with the intent, then waits until its action thread has run the command. */
    private CaltaLioService run(String action) throws InterruptedException {
        ServiceController<CaltaLioService> controller =
                Robolectric.buildService(CaltaLioService.class, CaltaLioService.createIntent(ctx, action));
        CaltaLioService service = controller.create().startCommand(0, 1).get();
        service.actionExecutor.shutdown();
        assertTrue(service.actionExecutor.awaitTermination(20, TimeUnit.SECONDS));
        return service;
    }

    @Test
    public void stopIntentGoesForegroundAndSetsReadyWhenNoVpnTaskRuns() throws Exception {
        status.setStatus(ServiceState.SUSPENDED);
        CaltaLioService service = run(CaltaLioService.ACTION_STOP_VPN);
        assertNotNull(Shadows.shadowOf(service).getLastForegroundNotification());
        assertEquals(ServiceState.READY, status.getMainStatus());
    }

    @Test
    public void startIntentWaitsForUserPermissionWhenVpnIsNotPrepared() throws Exception {
        status.setStatus(ServiceState.READY);
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        run(CaltaLioService.ACTION_START_VPN);
        assertEquals(ServiceState.GET_USER_PERMISSION, status.getMainStatus());
    }
}
