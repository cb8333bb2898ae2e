package events;

/**
 * Posted on the event bus when building a diagnostic report starts or ends (ReportBuilder.postEvent),
 * so screens can refresh their report state.
 */
public final class ReportEvent {
    public ReportEvent() {
    }
}
