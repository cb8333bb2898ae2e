/*
 * Builds the settings.txt entry as "label: value" lines for the DNS, tunnel address and MTU
 * values, followed by a blank line and a fixed DEBUG marker.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.settings2.NetworkState;

public final class SettingsReport extends ReportSource {
    public AppSettings core;

    public SettingsReport() {
        super("settings.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectSettingsReport(this);
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "DNS server", "11.254.254.254");
        appendLine(sb, "IP-address", this.core.getTunAddress());
        appendLine(sb, "TUN-adapter MTU", Integer.toString(this.core.getTunMtu()));
        // Driver MTU not detected yet: fall back to the Ethernet default
        if (NetworkState.cachedMtu == -1) {
            // This writes the shared static value, so later readers of NetworkState.cachedMtu also
            // see 1500 once a report has been generated.
            NetworkState.cachedMtu = 1500;
        }
        appendLine(sb, "Driver MTU", Integer.toString(NetworkState.cachedMtu));
        appendLine(sb, "Min MTU", Integer.toString(NetworkState.discoverMinMtu()));
        return sb.append('\n').append("DEBUG").append('\n').toString();
    }

    /**
     * Each call adds one line; for example, label "Min MTU" with value 1400 gives "Min MTU: 1400".
     */
    public final void appendLine(StringBuilder sb, String str, String value) {
        sb.append(str);
        sb.append(": ");
        sb.append(value);
        sb.append('\n');
    }
}
