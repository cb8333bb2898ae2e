package acra.senderjobs;

/**
 * A report could not be built or written (archiving, copying the log files); carries the cause.
 */
public class ReportException extends Exception {
    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
