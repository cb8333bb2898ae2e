package app.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.apk.PolicyConfig;

/** The USB accessory command channel: one JSON reply per command read; a command over 3 MiB gets "too large". */
@RunWith(RobolectricTestRunner.class)
public class UsbAccessoryControllerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the reader loop over the given bytes as the accessory's input, as its thread does, and returns the reply. */
    private JsonObject exchange(byte[] command) throws Exception {
        File in = tmp.newFile();
        File out = tmp.newFile();
        Files.write(in.toPath(), command);
        // the default policy file the app extracts on first start (its asset is not in the tree); policy events reload it
        Files.write(PolicyConfig.getConfigFile(RuntimeEnvironment.getApplication()).toPath(), "Version: 1\n".getBytes(StandardCharsets.UTF_8));
        UsbAccessoryController usb = new UsbAccessoryController();
        usb.setInputStream(new FileInputStream(in));
        usb.setOutputStream(new FileOutputStream(out));
        usb.run();
        assertTrue(usb.getLog().endsWith("finished"));
        return JsonParser.parseString(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void commandGetsOneJsonReply() throws Exception {
        JsonObject reply = exchange("{\"name\":\"status\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, reply.get("code").getAsInt());
        assertTrue(reply.getAsJsonObject("payload").has("session"));
    }

    @Test
    public void commandOver3MiBIsRefusedAsTooLarge() throws Exception {
        byte[] big = new byte[3 * 1024 * 1024 + 20000];
        java.util.Arrays.fill(big, (byte) ' ');
        JsonObject reply = exchange(big);
        assertEquals(16, reply.get("code").getAsInt());
    }
}
