package app.oblanex;

import java.util.ArrayList;
import java.util.List;

/**
 * The asset packs the app knows, by name.
 */
public final class AssetPackList {
    public final List<String> names = new ArrayList<>();
}
