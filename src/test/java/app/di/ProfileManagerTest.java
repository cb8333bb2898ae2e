/*
 * Exercises the profile manager from the app's dependency graph. The install test sets the shared
 * status store by hand and shows that installDst answers with a one-element array of result codes
 * instead of throwing. The nonexistent path is never the reported problem, so both refusals happen
 * before the file matters. The mode test rewrites the user-info file between two calls, so
 * isVpnOnlyMode must read the file again on every call rather than keep its first answer.
 */
package app.di;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.ResultCode;
import app.connection.ServiceState;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The keys (DST) manager: installing needs the NO_DST status and a password; VPN-only mode comes from user_info.json. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {
    @Test
    public void installIsRefusedOutsideNoDstOrWithoutPassword() {
        ProfileManager profiles = CaltaLioClientApp.getDi().getProfileManager();
        // Any status other than NO_DST, here READY, makes installDst refuse with STATUS_ERROR even
        // with a non-empty password.
        CaltaLioClientApp.getDi().getStatusStore().setStatus(ServiceState.READY);
        assertArrayEquals(new ResultCode[] {ResultCode.STATUS_ERROR}, profiles.installDst("/nowhere/keys.dst", "pw"));

        CaltaLioClientApp.getDi().getStatusStore().setStatus(ServiceState.NO_DST);
        // With NO_DST the status check passes, and the empty password is refused next.
        assertArrayEquals(new ResultCode[] {ResultCode.INCORRECT_PASSWORD}, profiles.installDst("/nowhere/keys.dst", ""));
    }

    @Test
    public void vpnOnlyModeFollowsTunModeOfUserInfo() throws Exception {
        ProfileManager profiles = CaltaLioClientApp.getDi().getProfileManager();
        File userInfo = new File(CaltaLioClientApp.getDi().getAppPaths().getUserInfoPath());
        userInfo.getParentFile().mkdirs();
        // Only the TunMode key is needed: "VpnOnly" turns the mode on and "Full" turns it off.
        Files.write(userInfo.toPath(), "{\"TunMode\":\"VpnOnly\"}".getBytes(StandardCharsets.UTF_8));
        assertTrue(profiles.isVpnOnlyMode());
        Files.write(userInfo.toPath(), "{\"TunMode\":\"Full\"}".getBytes(StandardCharsets.UTF_8));
        assertFalse(profiles.isVpnOnlyMode());
    }
}
