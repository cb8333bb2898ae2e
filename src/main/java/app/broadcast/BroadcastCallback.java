package app.broadcast;

/**
 * How an ordered broadcast is answered after the subscriber got it; the default
 * (BroadcastFlows.NO_OP) leaves the broadcast result unchanged.
 */
public interface BroadcastCallback {
}
