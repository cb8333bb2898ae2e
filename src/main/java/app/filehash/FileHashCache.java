/*
 * Keeps a map from file path to hash in memory, loaded from the filehash SQLite table when
 * constructed and written back in full by save. The constructor reads every row through
 * FileHashDbHelper and closes the database. save deletes all rows and inserts each map entry
 * again, so the table follows the map and the _id values are assigned anew.
 */
package app.filehash;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.database.sqlite.SQLiteDatabase;

public final class FileHashCache extends HashMap<String, String> {
    public static final Logger log = LoggerFactory.getLogger(FileHashCache.class);
    public final Context context;

    public FileHashCache(Context context) {
        this.context = context;
        clear();

        log.trace("Reading database");
        SQLiteDatabase base = new FileHashDbHelper(context).getWritableDatabase();
        Cursor cursor = base.query("filehash", FIELDS, null, null, null, null, null);
        if (cursor != null) {
            int columnId = cursor.getColumnIndexOrThrow("_id");
            int columnFile = cursor.getColumnIndexOrThrow("file");
            int columnHash = cursor.getColumnIndexOrThrow("hash");
            // Rows with the same file collapse to one key, and the last one read wins.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int id = cursor.getInt(columnId);
                String file = cursor.getString(columnFile);
                String hash = cursor.getString(columnHash);
                put(file, hash);
                log.debug("ID: {}, File: {}, Hash: {}", id, file, hash);
            }
            cursor.close();
        }
        log.trace("Read {} rows", size());
        base.close();
    }

    public void save() {
        log.trace("Saving database");
        SQLiteDatabase base = new FileHashDbHelper(context).getWritableDatabase();

        // Emptying the table first means entries removed from the map also leave the table.
        base.execSQL("DELETE FROM filehash");

        long count = 0;
        for(Entry<String, String> entry : entrySet()) {
            ContentValues content = new ContentValues();
            content.put("file", entry.getKey());
            content.put("hash", entry.getValue());
            count = base.insert("filehash", null, content);
        }
        log.trace("Inserted {} rows", count);
        base.close();
    }

    private static final String[] FIELDS = { "_id", "file", "hash" };

}
