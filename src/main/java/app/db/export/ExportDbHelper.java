/*
 * Manages the export.db SQLite file. The native core supplies its schema version and the SQL that
 * creates and upgrades it, and onOpen sets up each connection. Schema and upgrade batches all go
 * through runInTransaction, which runs them atomically and can notify content observers on
 * DbUris.ALL_URIS when rows change. The two read methods turn the single ClientInfo row into a
 * ClientInfo value. resetDatabase, both reads and runInTransaction are synchronized on the helper,
 * so a reset cannot interleave with a read or a batch.
 */
package app.db.export;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import app.dispatch2.MultiHandler;

import app.settings2.AppPaths;

import app.sqlfunc.SqlFunctions;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.database.ExtraUtils;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteOpenHelper;

import ru.meldator.caltalio.client.ClientInfo;
import ru.meldator.caltalio.dst.License;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

public final class ExportDbHelper extends SQLiteOpenHelper {

    public final Context context;
    /**
     * Despite its name, this is the native core, the source of the schema version and of the
     * create and upgrade SQL.
     */
    public final NativeCore settings;
    public final AppSettings appSettings;
    /**
     * Supplies the data directory where onUpgrade looks for the license file.
     */
    public final AppPaths dataProvider;

    public static final Logger logger =  LoggerFactory.getLogger("ExportDbHelper");

    /**
     * Marker type for runInTransaction's last argument. A non-null value must be a MultiHandler
     * whose target is an ExportDbHelper, because runInTransaction casts it that way to find the
     * Context to notify.
     */
    public interface Notifier {}

    /** A notifier that is handed to runInTransaction by the transaction's owner. */
    public interface Transaction extends Notifier {}

    /**
     * Closes the helper and deletes export.db with its journal files; the next access creates it
     * again from the core's schema.
     */
    public final synchronized void resetDatabase() {
        // Close first so that no connection of this helper still holds the file when it is
        // deleted.
        close();
        boolean deleted = context.deleteDatabase(getDatabaseFile(context).getPath());
        logger.info("Export database reset, deleted: {}", deleted);
    }

    public ExportDbHelper(Context context, NativeCore settings,
                          AppSettings appSettings, AppPaths dataProvider) {
        // On first access, SQLiteOpenHelper compares this core-supplied version with the one
        // stored in the file, then calls onCreate for a new file or onUpgrade when the stored
        // version is lower.
        super(context, getDatabaseFile(context).getPath(), null, settings.getExportDbSchemaVersion());
        this.context = context;
        this.settings = settings;
        this.appSettings = appSettings;
        this.dataProvider = dataProvider;
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {

        // Index 0 selects the core's creation script. No notifier is passed, so creation fires no
        // observer notifications, and a failed batch is rolled back and only logged.
        if (! runInTransaction(db, settings.getExportDbSqlQuery(0), null)) {

            logger.error("Failed to create database");
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        logger.debug("Open exportDb version = {}", db.getVersion());

        try {
            // Custom functions belong to the connection, so this runs on every open rather than
            // once in onCreate.
            db.addCustomFunction("TO_UPPER", 1, SqlFunctions.TO_UPPER);
        } catch (Exception e) {
            logger.error("Failed to set sqlite custom function TO_UPPER", e);
        }

        try {

            try (Cursor c = db.rawQuery("PRAGMA temp_store = MEMORY;", null)) { c.moveToFirst(); }
            try (Cursor c = db.rawQuery("PRAGMA journal_mode = WAL2;", null)) { c.moveToFirst(); }
            try (Cursor c = db.rawQuery("PRAGMA cache_size = 500;", null)) { c.moveToFirst(); }

        } catch (Exception e) {
            logger.error("Failed to set sqlite pragmas", e);
        }

        try {
            String sql = "PRAGMA foreign_keys;";
            // SQLite leaves foreign keys off per connection by default, so the setting is read on
            // every open and switched on only when it reads 0. The second read logs whether the
            // switch took effect.
            long foreignKeys = ExtraUtils.longForQuery(db, sql, null);
            logger.debug("ExportDb foreign_keys = {}", foreignKeys);

            if (foreignKeys == 0) {
                logger.debug("Enable foreign keys!");
                db.execSQL("PRAGMA foreign_keys = ON;");

                foreignKeys = ExtraUtils.longForQuery(db, sql, null);
                logger.debug("ExportDb foreign_keys = {}", foreignKeys);
            }
        } catch (Exception e) {
            logger.error("Failed to enable foreign keys", e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.info("ExportDb upgrade {} → {}", oldVersion, newVersion);

        // Starts from the core's statements for the whole range. The loop then appends Java-side
        // steps, so core SQL always runs before them in the same transaction.
        String[] queries = settings.getExportDbSchemaUpdateQuery(oldVersion, newVersion);

        // Visits each version after oldVersion. Going from 2 to 4 visits 3 and 4 and appends the
        // V3 step; going from 3 to 5 visits 4 and 5 and appends nothing.
        for (int v = oldVersion + 1; v <= newVersion; v++) {
            switch (v) {
                case 3: {
                    String[] arr;

                    try {
                        // The network name comes from the license file meldator.re in the data
                        // directory. Any exception while reading it, or an empty name, yields an
                        // empty array, so the upgrade goes on without this update.
                        License license = new License(
                                Intrinsics.stringPlus(dataProvider.getDataDir(), "meldator.re")
                        );

                        String name = license.getNetworkName();

                        if (!TextUtils.isEmpty(name)) {

                            logger.info("Upgrade to V3: set network name = {}", name);

                            // The name is inlined with each single quote doubled so that it stays
                            // inside the literal, e.g. net'a becomes 'net''a'. With no WHERE
                            // clause, every ClientInfo row gets the name.
                            arr = new String[] {
                                    "UPDATE ClientInfo SET `NameNetwork` = '"
                                            + name.replaceAll("'", "''") + "';"
                            };
                        } else {

                            logger.info("Upgrade to V3: skip setting network name");
                            arr = new String[0];
                        }
                    } catch (Exception e) {
                        logger.info("Upgrade to V3: skip setting network name");
                        arr = new String[0];
                    }

                    queries = ArrayUtils.addAll(queries, arr);

                    break;
                }
            }
        }

        try {
            // The MultiHandler is cast back to this helper inside runInTransaction, so observers
            // hear of the upgrade when any statement changed rows.
            runInTransaction(db, queries, new MultiHandler(this, 3));

            logger.info("ExportDb upgraded {} → {}", oldVersion, newVersion);
        } catch (Exception e) {
            logger.error("Failed to upgrade exportDb {} → {}", oldVersion, newVersion);
        }
    }

    public final synchronized ClientInfo readClientInfo() {

        String ownId = "";
        String version = "";
        long license = 0;
        long createDateDst = 0;
        String networkName = "";
        int userPrivileges = 0;
        String userName = "";

        // Reads at most the first row (limit "1"). With no row, or on an exception, the defaults
        // above are returned, so callers never get null.
        try (Cursor cursor = getReadableDatabase().query("ClientInfo",
                new String[] { "OwnId", "Version", "License", "CreateDateDst", "NameNetwork", "UserPrivileges", "UserName" },
                null, null, null, null, null, "1")) {

            if (cursor.moveToFirst()) {
                // These indices follow the projection order above; reordering the columns means
                // renumbering these getters.
                ownId = cursor.getString(0);
                version = cursor.getString(1);
                license = cursor.getLong(2);
                createDateDst = cursor.getLong(3);
                networkName = cursor.getString(4);
                userPrivileges = cursor.getInt(5);
                userName = cursor.getString(6);
            }
        } catch (Exception e) { logger.error("Failed to get client info: ", e);}

        logger.debug("ClientInfo: version:{} license:{} ownId:{}", version, license, ownId);

        return new ClientInfo(version, license, createDateDst, ownId, networkName, userPrivileges, userName);
    }

    public final synchronized ClientInfo readClientInfoNoName() {

        String ownId = "";
        String version = "";
        long license = 0;
        long createDateDst = 0;
        String networkName = "";
        int userPrivileges = 0;

        // Same query without UserName; the result always carries an empty user name.
        try (Cursor cursor = getReadableDatabase().query("ClientInfo",
                new String[] { "OwnId", "Version", "License", "CreateDateDst", "NameNetwork", "UserPrivileges" },
                null, null, null, null, null, "1")) {

            if (cursor.moveToFirst()) {
                ownId = cursor.getString(0);
                version = cursor.getString(1);
                license = cursor.getLong(2);
                createDateDst = cursor.getLong(3);
                networkName = cursor.getString(4);
                userPrivileges = cursor.getInt(5);
            }
        } catch (Exception e) { logger.error("Failed to get client info: ", e);}

        logger.debug("ClientInfo: version:{} license:{} ownId:{}", version, license, ownId);

        return new ClientInfo(version, license, createDateDst, ownId, networkName, userPrivileges, "");
    }

    public static File getDatabaseFile(Context context) {

        File result = context.getDatabasePath("export.db");

        File parent = result.getParentFile();

        // Creates a missing parent directory so that SQLite can create the file inside it.
        if (!parent.exists()) {

            logger.info("{} not exists, creating!", parent);

            parent.mkdirs();
        }

        return result;
    }

    public final synchronized boolean runInTransaction(SQLiteDatabase db, String[] queries, Notifier notifier) {

        try {

            int rowsAffected = 0;

            // All statements share one transaction. If any of them throws, the method returns
            // false and endTransaction rolls everything back, since setTransactionSuccessful was
            // never reached.
            db.beginTransaction();

            for (String query : queries) {

                if (appSettings.isLogSqlTrace()) logger.trace("SQL: {}", query);

                // This execSQL returns an affected-row count, which is summed over the batch.
                rowsAffected += db.execSQL(query);
            }

            db.setTransactionSuccessful();

            // Notifying needs both a notifier and at least one changed row. An empty queries array
            // commits nothing, returns true and notifies no one.
            if (notifier != null && rowsAffected != 0) {

                notifyUris(((ExportDbHelper) ((MultiHandler) notifier).target).context, DbUris.ALL_URIS);
            } else if (appSettings.isLogSqlTrace()) {

                logger.trace("Ignore DB observers notification. Notifier: {}. Rows affected: {}", notifier, rowsAffected);
            }

            return true;
        } catch (Exception e) {
            logger.error("Transaction failed!", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public static void notifyUris(Context context, List<Uri> uris) {

        ContentResolver contentResolver = context.getContentResolver();

        for (Uri uri : uris) { contentResolver.notifyChange(uri, null); }
    }

}
