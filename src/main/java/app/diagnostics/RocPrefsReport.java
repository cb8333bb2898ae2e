/*
 * Writes a fixed list of Roll-Out Center values as key=value lines. The constructor names the file
 * and has the app component inject rocPrefs; generate reads each value in a set order through
 * appendLine. The injection must have run first, because rocPrefs is read without a null check.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;

/**
 * The Roll-Out Center state kept in RocPrefs: servers, the pending DST request and its state. The
 * DST password and the auth token are left out.
 */
public final class RocPrefsReport extends ReportSource {
    public RocPrefs rocPrefs;

    public RocPrefsReport() {
        super("roc.prefs.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectRocPrefsReport(this);
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        RocPrefs prefs = this.rocPrefs;
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "rocServer", prefs.getRocServer());
        appendLine(sb, "authServer", prefs.getAuthServer());
        appendLine(sb, "dstRequestId", prefs.getDstRequestId());
        appendLine(sb, "dstLocation", prefs.getDstLocation());
        // Numbers are turned into text so that every line goes through appendLine; for example, a
        // dstState of 2 gives "dstState=2".
        appendLine(sb, "dstState", Integer.toString(prefs.getDstState()));
        appendLine(sb, "rocInstallationActive", prefs.isRocInstallationActive() ? "yes" : "no");
        appendLine(sb, "pswCountdownStartSec", Long.toString(prefs.getPswCountdownStartSec()));
        return sb.toString();
    }

    /**
     * StringBuilder writes a null value as "null", so an unset server still gets its line.
     */
    public final void appendLine(StringBuilder sb, String key, String value) {
        sb.append(key).append('=').append(value).append('\n');
    }
}
