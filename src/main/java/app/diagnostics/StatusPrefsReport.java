/*
 * Dumps the main status, the previous status, the pending-VPN flag and the permanent-error state
 * from StatusStore as key=value lines for the status.prefs.txt entry.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import java.util.HashMap;
import java.util.Map;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.settings2.StatusStore;

public final class StatusPrefsReport extends ReportSource {
    public StatusStore state;

    public StatusPrefsReport() {
        super("status.prefs.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectStatusPrefsReport(this);
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        StringBuilder sb = new StringBuilder();
        StatusStore state = this.state;
        // A HashMap gives no fixed key order, so line order can differ between reports; each key
        // appears only once.
        HashMap<String, String> map = new HashMap<>();
        map.put("mainStatus", state.getMainStatus().name());
        map.put("previousMainStatus", state.getPreviousMainStatus().name());
        map.put("vpnConnectionPending", state.isVpnConnectionPending() ? "yes" : "no");
        map.put("permanentError", !state.hasPermanentError() ? "no" : "yes");
        if (state.hasPermanentError()) {
            // Read from state.prefs with a null default, so a missing message prints as the text
            // "null".
            map.put("permanentErrorMessage", state.prefs.getString("permanentErrorMessage", null));
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append('\n');
        }
        return sb.toString();
    }
}
