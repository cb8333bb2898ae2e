/*
 * Opens filehash.db through the SQLite open helper, creating its folder first when needed. The
 * table holds an integer id, a file path and a hash. On a schema version change it is dropped and
 * recreated, so its rows are lost.
 */
package app.filehash;

import android.content.Context;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

public final class FileHashDbHelper extends SQLiteOpenHelper {
    public static final Logger log = LoggerFactory.getLogger(FileHashDbHelper.class);
    private static final int VERSION = 1;

    public FileHashDbHelper(Context context) {
        super(context, prepareDatabasePath(context), null, VERSION);
    }

    private static String prepareDatabasePath(Context context) {
        File file = context.getDatabasePath("filehash.db");
        if (!file.exists()) {
            log.trace("{} does not exist", file);
            File parent = file.getParentFile();
            // The folder is made only when the database file is missing; a failed mkdirs is
            // logged, not thrown, and the path is still returned.
            if (!parent.exists()) {
                boolean success = parent.mkdirs();
                log.info("{} does not exist, creating: {}", parent, success ? "ok" : "fail");
            }
        }
        return file.getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filehash (_id INTEGER PRIMARY KEY,file TEXT,hash TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS filehash");
        onCreate(db);
    }
}
