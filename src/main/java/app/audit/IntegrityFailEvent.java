package app.audit;

/**
 * Posted on the event bus when an integrity check fails; source names the check.
 */
public final class IntegrityFailEvent {
    public final String source;

    public IntegrityFailEvent(String source) {
        this.source = source;
    }
}
