package app.diagnostics;

import java.io.OutputStream;

/** Report source that writes its content to a stream instead of returning it as a string. */
public abstract class StreamReport extends ReportSource {
    @Override // app.diagnostics.ReportSource
    public final String generate() {
        // Always throws. Callers must detect a StreamReport and call writeTo instead.
        throw new IllegalAccessError("Class must be used as " + StreamReport.class.getCanonicalName());
    }

    public StreamReport(String str) {
        super(str);
    }

    public abstract void writeTo(OutputStream outputStream);
}
