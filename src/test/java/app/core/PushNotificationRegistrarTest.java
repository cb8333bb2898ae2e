/*
 * One test drives PushNotificationRegistrar.processVpnState by hand and reads the static listening
 * flag; the other runs the app end to end against a local PushServer. That one marks the device
 * ready, inserts client, node and task rows through ExportDatabaseNativeProxy, creates
 * CaltaLioService, posts a reconfigure event and waits until the profile is active and the check
 * reports CONNECTED. Only then does it start the VPN and wait for the device to appear at the
 * server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import app.audit.AnalyticsEvent;
import app.connection.ConnectionStatus;
import app.di.AppStartup;
import app.settings2.StatusStamp;
import app.task2.ConnectionCheckTask;
import de.greenrobot.event.EventBus;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import servers.PushServer;
import start.KeysInstalled;

/** The push listener follows the VPN; once the user starts the VPN, the client registers at the push server. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationRegistrarTest {
    @Test
    public void listenerFollowsRunningAndStoppingStatus() {
        PushNotificationRegistrar registrar = new PushNotificationRegistrar(PublishSubject.<StatusStamp>create());
        // listening is static and outlives instances, so it is reset before the first assertion.
        PushNotificationRegistrar.listening = false;

        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_RUNNING, true));
        assertTrue(PushNotificationRegistrar.listening);
        // A repeated RUNNING state leaves listening on rather than toggling it.
        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_RUNNING, true));
        assertTrue(PushNotificationRegistrar.listening);
        registrar.processVpnState(new StatusValue<>(MainStatus.CALTALIO_STOPPING, true));
        assertFalse(PushNotificationRegistrar.listening);
    }

    /** The push client's server listens on port 8088 of the node with the push-server task: here, this machine. */
    private static PushServer pushServer() throws Exception {
        // Retries the bind once a second, 61 attempts in all, as an earlier run may still hold the
        // port; the 61st failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                return new PushServer("127.0.0.1", 8088);
            } catch (BindException busy) {
                if (i == 60) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    /** Runs the main looper for up to 30 seconds, until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 seconds; the loop stops early once the condition holds
        // and returns quietly on timeout, leaving the caller's assertions to report it.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @Test
    public void clientRegistersAtThePushServerWhenTheVpnStarts() throws Exception {
        // try-with-resources closes the server when the test ends, even on failure.
        try (PushServer server = pushServer()) {
            KeysInstalled.readyDevice();
            ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
            // Injected so the app works with the same core instance that receives the inserts
            // below.
            CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
            // The rows tie the phone to its coordinator and put the push-server task on a node at
            // the same local address the PushServer listens on.
            assertTrue(core.execute(new String[] {
                    "INSERT INTO ClientInfo VALUES ('1A2B0001', '4.0', 0, 0, 'Main', 0, 'Ivan')",
                    "INSERT INTO NodeInfo VALUES ('1A2B0001', 'Phone', '10.0.0.5', '6699', '1A2B0002', 0, 0, 1),"
                            + " ('1A2B0002', 'Coord', '127.0.0.1', '6699', '0', 0, 0, 1),"
                            + " ('1A2B0005', 'Push', '127.0.0.1', '6699', '1A2B0002', 0, 0, 1)",
                    "INSERT INTO NodeTask VALUES ('1A2B0005', 130, 0)"})); // 0x82: the push-server task
            ShadowVpnService.setPrepareResult(null); // VPN permission granted earlier
            // Only create() runs here; the start command waits until the connection check has
            // answered.
            ServiceController<CaltaLioService> service = Robolectric.buildService(CaltaLioService.class).create();
            // the debug page's Reconfigure: the service configures the core and loads the profile
            EventBus.getDefault().post(AnalyticsEvent.create("dstmanager/reconfigure", 3));
            // the connection check that runs at READY answers before the user starts the VPN
            idleUntil(() -> AppStartup.getProfileManager().isActive()
                    && ConnectionCheckTask.getInstance().status == ConnectionStatus.CONNECTED);
            service.withIntent(CaltaLioService.createIntent(RuntimeEnvironment.getApplication(),
                    CaltaLioService.ACTION_START_VPN)).startCommand(0, 1);

            // The device is looked up by its id in lower case, while the rows use upper case.
            idleUntil(() -> server.device("1a2b0001") != null);
            service.destroy();
            JsonObject device = server.device("1a2b0001");
            assertNotNull("no registration at the push server", device);
            // The registration carries the token FirebaseInstanceId gives in this process and the
            // app's package name.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("token").getAsString());
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), device.get("applicationId").getAsString());
        }
    }
}
