/*
 * Drives PingFragment inside a ProfileActivity screen under Robolectric, pinging the loopback
 * address so replies can come back without any outside network. openPing attaches a fresh fragment
 * with its host argument. await polls a condition and drains the main looper between polls, so
 * that work queued on the main thread runs before each check. The first test presses the ping
 * button three times, checking that replies appear and that pinging then stops. The second starts
 * the analysis run, waits for it to finish and reads the file it wrote.
 */
package app.hostlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.ui.profile.ProfileActivity;
import start.Launch;

/**
 * Ping from the node screens: the ping button spreads the buttons, a second press pings the node until a third
 * stops it; the analysis button pings with each of the 14 packet sizes in turn and writes the whole text to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class PingFragmentTest {
    /**
     * The Robolectric application context, used to build the launching intent.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Starts the profile activity, then replaces its whole content view with a new PingFragment
     * that carries the host under the "host" key. commitNow attaches the fragment before
     * returning, so a test can click its buttons right away.
     */
    private PingFragment openPing(String host) throws Exception {
        FragmentActivity screen = (FragmentActivity) Launch.start(new Intent(ctx, ProfileActivity.class));
        PingFragment ping = new PingFragment();
        Bundle args = new Bundle();
        args.putString("host", host);
        ping.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ping).commitNow();
        return ping;
    }

    /**
     * Tries the condition up to 600 times with a 50 ms sleep before each try, about 30 seconds in
     * all, and idles the main looper after each sleep so posted updates reach the views. The final
     * assert fails the test if the condition never held, instead of letting it return quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pingButtonPingsTheHostUntilPressedAgain() throws Exception {
        PingFragment ping = openPing("127.0.0.1");
        ping.binding.pingButton.performClick();
        ping.binding.pingButton.performClick();
        // Waits for a reply numbered icmp_seq=2, which shows that pinging goes on past a single
        // reply.
        await(() -> ping.binding.pingResult.getText().toString().contains("bytes from 127.0.0.1: icmp_seq=2"));

        // The third press stops the run; idling the looper lets the running flag change before it
        // is read.
        ping.binding.pingButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ping.pingViewModel.runningLiveData.getValue());
    }

    @Test
    public void analysisPingsEachPacketSizeAndWritesTheText() throws Exception {
        PingFragment ping = openPing("127.0.0.1");
        // For analysis, a single press starts the run.
        ping.binding.analysisButton.performClick();
        // Boolean.FALSE.equals counts a still-null value as not finished, so the wait ends only
        // once running has been set to false.
        await(() -> Boolean.FALSE.equals(ping.pingViewModel.runningLiveData.getValue()));

        // Takes the first file in the dump provider's log folder whose name starts with
        // ping_analysis.
        File dump = new File(ping.pingViewModel.dumpFileProvider.getLogDir())
                .listFiles((d, name) -> name.startsWith("ping_analysis"))[0];
        String text = new String(Files.readAllBytes(dump.toPath()), StandardCharsets.UTF_8);
        // The last of the 14 sizes was pinged.
        assertTrue(text, text.contains("PING 127.0.0.1 (127.0.0.1) 4096(4124) bytes of data.\n"));
        // Checks for a reply summary in which all three packets sent came back.
        assertTrue(text, text.contains("3 packets transmitted, 3 received"));
        // After the run the index equals the number of sizes, 14.
        assertEquals(14, ping.pingViewModel.packetSizeIndex);
    }
}
