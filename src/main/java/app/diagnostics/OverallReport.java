package app.diagnostics;

import android.content.Context;

import config.CoreConfig;

import intrinsics.Checks;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reportdata.AdminPasswordBinding;
import reportdata.ReportData;

import task.ReportTask;

public final class OverallReport extends ReportSource {
    public static final Logger log = LoggerFactory.getLogger(OverallReport.class);
    public final Context context;
    public final CoreConfig config;

    public OverallReport(Context context, CoreConfig coreConfig) {
        super("overall.json");
        this.context = context;
        this.config = coreConfig;
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        // Collects the same fields as a crash report.
        ReportData reportData = new AdminPasswordBinding(this.context, this.config, 0).collect(new ReportTask());
        try {
            String json = reportData.toJson();
            log.trace("Collected data: {}", json);
            return json;
        } catch (JSONException e) {
            // If JSON conversion fails, the fields are still returned as key=value lines instead
            // of losing the entry.
            log.error("Cannot convert crash report data to json", (Throwable) e);
            // Fall back to plain key=value lines
            StringBuilder sb = new StringBuilder();
            for (String key : reportData.getFields().keySet()) {
                Checks.checkParameter(key, "key");
                // opt gives null for a missing key, and StringBuilder then appends the text
                // "null".
                Object obj = reportData.json.opt(key);
                sb.append(key);
                sb.append('=');
                sb.append(obj);
                sb.append('\n');
            }
            return sb.toString();
        }
    }
}
