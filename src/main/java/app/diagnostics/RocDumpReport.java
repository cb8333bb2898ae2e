package app.diagnostics;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Dump of every entry of the Roll-Out Center preferences file ("RocPreferences", the file RocPrefs
 * keeps), one key=value line each, sorted by key. Like the other prefs dumps of the report, lines
 * whose key mentions a secret (secret, password, token) are left out.
 */
public final class RocDumpReport extends ReportSource {

    public RocDumpReport() {
        super("roc.dump.txt");
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        SharedPreferences prefs = CaltaLioClientApp.getInstance()
                .getSharedPreferences("RocPreferences", 0);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(prefs.getAll()).entrySet()) {
            String key = entry.getKey().toLowerCase();
            if (key.contains("secret") || key.contains("password") || key.contains("token")) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }
}
