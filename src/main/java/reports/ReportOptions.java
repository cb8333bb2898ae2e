package reports;

/**
 * Options of one report: whether it is sent silently (without asking the user).
 */
public final class ReportOptions {
    public final boolean silent;

    public ReportOptions(boolean silent) {
        this.silent = silent;
    }
}
