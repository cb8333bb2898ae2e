package app.state;

/**
 * Posted on the event bus to have the integrity monitor save its current results and check the
 * runtime environment again.
 */
public final class RecheckEvent {
    public final String source;

    public RecheckEvent(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "RecheckEvent(" + source + ")";
    }
}
