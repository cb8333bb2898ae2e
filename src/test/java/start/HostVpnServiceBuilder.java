package start;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.android.internal.net.VpnConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's parts of a device's VPN that Robolectric leaves out: VpnService.Builder parses a numeric address given as
 * text (the tun's address, routes, DNS servers) with Android's libcore (InetAddress.parseNumericAddress), which the
 * JVM lacks: here the JVM parses it and the Builder's own InetAddress form takes it. And establish() gets the tun's
 * descriptor from the system's VPN manager, which Robolectric lacks: here, for a prepared app (as on a device), it
 * is a file under the app's cache folder, and the VPN's configuration is kept as the system holds it. Named in
 * robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class HostVpnServiceBuilder {
    /** The configuration (addresses, routes, DNS servers, MTU) of the VPN last established. */
    public static VpnConfig established;

    @RealObject private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return real.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return real.addRoute(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return real.addDnsServer(InetAddress.getByName(address));
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        if (VpnService.prepare(app) != null) {
            return null;
        }
        established = ReflectionHelpers.getField(real, "mConfig");
        established.addresses = ReflectionHelpers.getField(real, "mAddresses");
        established.routes = ReflectionHelpers.getField(real, "mRoutes");
        return ParcelFileDescriptor.open(File.createTempFile("tun", null, app.getCacheDir()), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
