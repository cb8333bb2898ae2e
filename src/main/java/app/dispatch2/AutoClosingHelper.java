package app.dispatch2;

import java.util.ArrayList;

/**
 * Statements prepared lazily on a database that may be closed while idle.
 */
public final class AutoClosingHelper {
    private AutoClosingHelper() {
    }

    /**
     * A statement not yet compiled: its SQL and its arguments by position (index 0 binds to
     * position 1). ActionHandler kind 0 compiles it on the open database and binds the arguments.
     */
    public static final class PendingStatement {
        public final String sql;
        public final ArrayList<Object> bindArgs = new ArrayList<>();

        public PendingStatement(String sql) {
            this.sql = sql;
        }
    }
}
