package app.oblanex;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored asset pack entries, by key.
 */
public final class PackIndex {
    public final Map<String, PackEntry> entries = new HashMap<>();
}
