package app.integrity;

/**
 * Posted on the event bus whenever a regulation check changes state or the run finishes; listeners
 * read the states from RegulationCheckType.
 */
public final class RegulationsStatusEvent {
}
