package app.dispatch2;

/**
 * State of a table invalidation tracker that is reset when its database closes while idle
 * (CleanupRunnable kind 0): whether the tracker is initialised (f) and its per-table tracker (h).
 */
public final class InvalidationState {
    public boolean f;
    public final TableTracker h;

    public InvalidationState(int tableCount) {
        this.h = new TableTracker(tableCount);
    }

    /** Trigger state of each observed table (b), and whether the triggers need a sync (d). */
    public static final class TableTracker {
        public final boolean[] b;
        public boolean d;

        public TableTracker(int tableCount) {
            this.b = new boolean[tableCount];
        }
    }
}
