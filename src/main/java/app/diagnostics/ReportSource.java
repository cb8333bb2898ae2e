/*
 * Base for report entries: a name plus generate, which returns the entry's text.
 */
package app.diagnostics;

public abstract class ReportSource {
    public String name;

    public ReportSource(String str) {
        this.name = str;
    }

    public String getName() {
        return name;
    }

    public abstract String generate();
}
