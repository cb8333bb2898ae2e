/*
 * Builds a plain-text network report. The constructor names the output file for ReportSource, and
 * generate asks ConnectivityManager for the active network and then every known network, writing
 * one block for each. Nothing is cached, so each call reads the current state.
 */
package app.diagnostics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The device's networks as ConnectivityManager sees them: the active one, then each network with
 * its capabilities and link properties (interface, addresses, DNS servers, routes).
 */
public final class NetworkInfoReport extends ReportSource {
    public final Context context;

    public NetworkInfoReport(Context context) {
        super("network_info.txt");
        // The application context outlives whatever context was passed in, so the report keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        StringBuilder sb = new StringBuilder();
        sb.append("active: ").append(cm.getActiveNetwork()).append('\n');
        for (Network network : cm.getAllNetworks()) {
            // A network that goes away between getAllNetworks and these calls gives null, which
            // StringBuilder writes as "null". With no networks, only the active line is written.
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            LinkProperties link = cm.getLinkProperties(network);
            sb.append('\n').append("network ").append(network).append('\n');
            sb.append("capabilities: ").append(caps).append('\n');
            sb.append("link: ").append(link).append('\n');
        }
        return sb.toString();
    }
}
