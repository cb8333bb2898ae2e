package app.provider;

/**
 * A lazy source of one asset-delivery object (the pack list, the context, ...), asked for it on demand.
 */
public interface AssetSource {
    Object provide();
}
