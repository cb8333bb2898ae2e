package reports;

import android.content.Context;

/**
 * What a report is built from: the context and the report's options.
 */
public final class ReportSource {
    public final Context context;
    public final ReportOptions options;

    public ReportSource(Context context, ReportOptions options) {
        this.context = context;
        this.options = options;
    }
}
