package common;

/**
 * The module of the roll-out center component (RocComponent): RollOutCenterFactory builds the
 * RollOutCenter API from it. It holds no state of its own.
 */
public final class ViewClicks {
}
