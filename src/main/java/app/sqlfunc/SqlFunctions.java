package app.sqlfunc;

import java.util.Locale;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * SQL functions registered on the export database connection.
 */
public final class SqlFunctions {
    /**
     * TO_UPPER(text): the argument in upper case by Unicode rules (SQLite's own UPPER only maps
     * ASCII); NULL stays NULL.
     */
    public static final SQLiteDatabase.CustomFunction TO_UPPER = args ->
            args == null || args.length == 0 || args[0] == null ? null : args[0].toUpperCase(Locale.ROOT);

    private SqlFunctions() {
    }
}
