package app.oblanex;

/**
 * The source whose state updates a StateBroadcastMonitor relays to its listeners (the asset-pack
 * delivery side). The monitor only keeps it.
 */
public interface StateSource {
}
