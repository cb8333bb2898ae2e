package app.audit;

/**
 * Posted on the event bus after the installed profile has changed.
 */
public final class ProfileUpdatedEvent {
}
