/*
 * Produces a short text entry saying whether the DST is installed and, if so, when it was created,
 * using the profile manager and the injected StatusStore.
 */
package app.diagnostics;

import app.di2.AppComponentImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.settings2.StatusStore;

import app.di.AppStartup;

public final class DstInfoReport extends ReportSource {
    public StatusStore state;

    public DstInfoReport() {
        super("dstinfo.txt");
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectDstInfoReport(this);
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        StringBuilder sb = new StringBuilder();
        boolean isDstInstalled = AppStartup.getProfileManager().isDstInstalled();
        String str = isDstInstalled ? "yes" : "no";
        sb.append("DST installed");
        sb.append(": ");
        sb.append(str);
        sb.append('\n');
        // When the DST is not installed, the output is the single line "DST installed: no".
        if (isDstInstalled) {
            // A creation time of 0 is treated as unset; other values are epoch milliseconds,
            // formatted as day.month.year in the device's default time zone.
            long dstCreationTime = this.state.getDstCreationTime();
            String created = "not set";
            if (!(dstCreationTime == 0)) {
                created = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(dstCreationTime));
            }
            sb.append("DST created  ");
            sb.append(": ");
            sb.append(created);
            sb.append('\n');
        }
        return sb.toString();
    }
}
