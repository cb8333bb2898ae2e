package app.oblanex;

/**
 * One stored version of an asset pack.
 */
public final class PackEntry {
    public final Pack pack;
    public final int version;

    public PackEntry(Pack pack, int version) {
        this.pack = pack;
        this.version = version;
    }

    /** The pack an entry belongs to. */
    public static final class Pack {
        public final String name;

        public Pack(String name) {
            this.name = name;
        }
    }
}
