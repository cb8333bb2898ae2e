/*
 * Collects a full crash-style data set through ACRA without an actual crash. It returns the data
 * as the JSON entry overall.json, or as plain key=value lines when JSON conversion fails.
 */
package app.diagnostics;

import android.content.Context;



import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.acra.builder.ReportBuilder;
import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.data.CrashReportDataFactory;

public final class OverallReport extends ReportSource {
    public static final Logger log = LoggerFactory.getLogger(OverallReport.class);
    public final Context context;
    public final CoreConfiguration config;

    public OverallReport(Context context, CoreConfiguration coreConfig) {
        super("overall.json");
        this.context = context;
        this.config = coreConfig;
    }

    @Override // app.diagnostics.ReportSource
    public final String generate() {
        // Collection is driven by the given context and configuration; the ReportBuilder is passed
        // with nothing set on it.
        CrashReportData reportData = new CrashReportDataFactory(this.context, this.config).createCrashData(new ReportBuilder());
        try {
            String json = reportData.toJSON();
            log.trace("Collected data: {}", json);
            return json;
        } catch (JSONException e) {
            log.error("Cannot convert crash report data to json", (Throwable) e);
            // Fall back to plain key=value lines
            StringBuilder sb = new StringBuilder();
            // Keys come from toMap, so each collected field produces one line, in whatever order
            // that map's key set yields.
            for (String key : reportData.toMap().keySet()) {
                Intrinsics.checkNotNullParameter(key, "key");
                // get gives null for a missing key, and StringBuilder then appends the text
                // "null".
                Object obj = reportData.get(key);
                sb.append(key);
                sb.append('=');
                sb.append(obj);
                sb.append('\n');
            }
            return sb.toString();
        }
    }
}
