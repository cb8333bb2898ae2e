package ping.monitor;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ping analysis dump: on stop the rest of the output is drained and the whole text, runs split by a blank
 * line before each PING header, goes to the analysis file. (The ping process itself needs the native
 * libping, so the output stands in as the reader the process would give.)
 */
@RunWith(RobolectricTestRunner.class)
public class PingViewModelTest {

    @Test
    public void stopDumpsAllOutputIncludingTheLastLines() throws Exception {
        PingViewModel vm = new PingViewModel();
        vm.outputLiveData.setValue("Ping analysis\n");
        vm.outputReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
                "PING 10.0.0.5 (10.0.0.5) 256(284) bytes of data.\n3 packets transmitted, 3 received\n".getBytes(StandardCharsets.UTF_8))));
        vm.dumpOnStop = true;
        vm.stopPing();
        File dump = new File(vm.dumpFileProvider.getLogDir()).listFiles((d, name) -> name.startsWith("ping_analysis"))[0];
        assertEquals("Ping analysis\n\nPING 10.0.0.5 (10.0.0.5) 256(284) bytes of data.\n3 packets transmitted, 3 received\n",
                new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8));
    }
}
