package app.integrity;

/**
 * Posted on the event bus when the regulation checks stop on an error.
 */
public final class RegulationCheckEvent {
}
