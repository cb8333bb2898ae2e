package app.diagnostics;

/**
 * A named diagnostic entry. The name is a relative path such as "logs/logcat.log".
 */
public abstract class ReportSource {
    public String name;

    public ReportSource(String str) {
        this.name = str;
    }

    public abstract String generate();
}
