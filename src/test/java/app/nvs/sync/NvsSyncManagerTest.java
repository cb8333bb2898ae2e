package app.nvs.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.di.AppStartup;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import servers.NvsServer;
import start.KeysInstalled;

/**
 * NVS monitoring from the start: with the monitoring settings in the export DB's ClientParams, the loaded profile
 * schedules the sync work (WorkManager, started by the manifest's provider); the sync reaches the server with the
 * node's inventory, and a log upload the server asks for arrives there, all with the client's credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class NvsSyncManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void syncReachesTheServerAndARequestedLogUploadArrives() throws Exception {
        try (NvsServer server = new NvsServer(0, tmp.getRoot(), "auth-id", "s3cret", 15)) {
            server.requestUpload("dev-1", "logs");
            KeysInstalled.readyDevice();
            StringBuilder licence = new StringBuilder(); // the key files' licence: line 12 holds the expiry, "-" for none
            for (int i = 1; i < 12; i++) licence.append("line").append(i).append('\n');
            Files.write(new File(CaltaLioClientApp.getDi().appPaths().getDstDir(), "meldator.re").toPath(),
                    licence.append("-\n").toString().getBytes());
            CaltaLioClientApp.getDi().getCoreApi().setNodeId("1A2B0001"); // the own node id key setup stores
            ExportDatabaseNativeProxy core = new ExportDatabaseNativeProxy();
            CaltaLioClientApp.getDi().injectExportDatabaseNativeProxy(core);
            assertTrue(core.execute(new String[] {
                    "INSERT INTO ClientInfo VALUES ('1A2B0001', '4.0', 0, 0, 'Main', 0, 'Ivan')",
                    "INSERT INTO NodeInfo VALUES ('1A2B0001', 'Phone', '10.0.0.5', '6699', '1A2B0002', 0, 0, 1),"
                            + " ('1A2B0002', 'Coord', '10.0.0.6', '6699', '0', 0, 0, 1)",
                    "INSERT INTO ClientParams VALUES ('nvs.info/connection.openUrls', '" + server.url() + "'),"
                            + " ('nvs.info/authentication.id', 'auth-id'), ('nvs.info/authentication.secret', 's3cret'),"
                            + " ('node.deviceId', 'dev-1')"}));
            AppStartup.getProfileManager().reload(); // as the VPN service does once the core has configured the keys

            for (int i = 0; i < 1200 && server.uploads("dev-1").length == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            assertTrue(server.appData("dev-1").get(0).contains("\"node_id\":\"1A2B0001\""));
            File[] uploads = server.uploads("dev-1");
            assertEquals(1, uploads.length);
            assertTrue(uploads[0].getName(), uploads[0].getName().startsWith("logs_1a2b0001_client_android_"));
            byte[] zip = Files.readAllBytes(uploads[0].toPath());
            assertEquals('P', zip[0]);
            assertEquals('K', zip[1]);
        }
    }
}
