/*
 * Builds and opens a six-table SQLite policy store through Room and hands out one lazily created
 * data-access object per table. On open, Room calls createOpenHelper, whose delegate creates the
 * schema on a fresh file. On later opens the delegate checks every table against the expected
 * layout. It then attaches the invalidation tracker and runs the registered open callbacks. The
 * getters share this instance as their lock and cache their objects in volatile fields, while
 * clearAllTables empties all six tables in one transaction and then compacts the file.
 */
package com.meldator.policies.storage;

import android.content.Context;

import androidx.room.InvalidationTracker;

import dao.AppSignatureDao;
import access.control.DisabledAppDao_Impl;
import access.control.DisabledAppStore;
import access.control.PublicKeyInfoDao_Impl;
import access.control.PublicKeyStore;
import access.control.UninstallDisabledAppDao_Impl;
import access.control.UninstallDisabledAppStore;
import access.control.UserAccountDaoImpl;
import access.control.UserAccountStore;
import access.control.WhitelistAppDaoImpl;
import access.control.WhitelistAppStore;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Concrete database holding the table schema, the schema check and the cached access objects for
 * the abstract PoliciesDatabase.
 */
public final class PoliciesDatabase_Impl extends PoliciesDatabase {
    public static final int ZERO;
    /**
     * Each cached access object starts null and is set at most once by its getter, so every caller
     * on this instance shares the same one.
     */
    public volatile PublicKeyInfoDao_Impl publicKeyInfoDao;
    public volatile DisabledAppDao_Impl disabledAppDao;
    public volatile UninstallDisabledAppDao_Impl uninstallDisabledAppDao;
    public volatile WhitelistAppDaoImpl whitelistAppDao;
    public volatile UserAccountDaoImpl userAccountDao;

    static {
        ZERO = 0;
    }

    /**
     * Double-checked lazy creation: the unlocked read of the volatile field serves the common
     * case, and the second null check inside the lock stops two racing threads from each building
     * an access object.
     */
    @Override
    public final DisabledAppStore getDisabledAppDao() {
        DisabledAppStore disabledAppStore;
        if (this.disabledAppDao != null) {
            return this.disabledAppDao;
        }
        synchronized (this) {
            try {
                if (this.disabledAppDao == null) {
                    this.disabledAppDao = new DisabledAppDao_Impl(this);
                }
                disabledAppStore = this.disabledAppDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return disabledAppStore;
    }

    /**
     * Same double-checked pattern as the disabled-app getter, locking on this instance, so all
     * five getters serialise their first creation on one monitor.
     */
    @Override
    public final PublicKeyStore getPublicKeyInfoDao() {
        PublicKeyStore publicKeyStore;
        if (this.publicKeyInfoDao != null) {
            return this.publicKeyInfoDao;
        }
        synchronized (this) {
            try {
                if (this.publicKeyInfoDao == null) {
                    this.publicKeyInfoDao = new PublicKeyInfoDao_Impl(this);
                }
                publicKeyStore = this.publicKeyInfoDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return publicKeyStore;
    }

    /**
     * Returns the single shared access object for the UninstallDisabledApp table, building it
     * under the instance lock on the first call.
     */
    @Override
    public final UninstallDisabledAppStore getUninstallDisabledAppDao() {
        UninstallDisabledAppStore uninstallDisabledAppStore;
        if (this.uninstallDisabledAppDao != null) {
            return this.uninstallDisabledAppDao;
        }
        synchronized (this) {
            try {
                if (this.uninstallDisabledAppDao == null) {
                    this.uninstallDisabledAppDao = new UninstallDisabledAppDao_Impl(this);
                }
                uninstallDisabledAppStore = this.uninstallDisabledAppDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return uninstallDisabledAppStore;
    }

    /**
     * Deletes every row of all six tables but keeps the tables themselves, so the schema and its
     * identity record stay valid.
     */
    @Override
    public final void clearAllTables() {
        // Room throws here if called on the main thread, because the deletes and the VACUUM below
        // can block for a long time.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction, so a failure partway rolls back and no table
            // is left half cleared.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `PublicKeyInfo`");
            writableDatabase.execSQL("DELETE FROM `DisabledApp`");
            writableDatabase.execSQL("DELETE FROM `UninstallDisabledApp`");
            writableDatabase.execSQL("DELETE FROM `WhitelistApp`");
            writableDatabase.execSQL("DELETE FROM `UserAccount`");
            writableDatabase.execSQL("DELETE FROM `AppSignature`");
            // Without this mark, endTransaction in the finally block rolls the deletes back
            // instead of committing them.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a delete throws, so the transaction is always closed
            // before the cleanup below.
            super.endTransaction();
            // A full WAL checkpoint copies the committed deletions from the write-ahead log into
            // the main file before it is compacted.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open after this one ends.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    /**
     * Watches the six table names so Room can notify observers when rows in them change, and the
     * two empty maps mean no shadow tables and no views are declared.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "PublicKeyInfo", "DisabledApp", "UninstallDisabledApp", "WhitelistApp", "UserAccount", "AppSignature");
    }

    /**
     * Wraps the schema logic in a RoomOpenHelper and hands it as the open callback to the factory
     * from the configuration.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfig) {
        // The 3 is the schema version, and Room compares it with the stored version to decide
        // between opening directly and migrating.
        RoomOpenHelper openHelperDelegate = new RoomOpenHelper(databaseConfig, new RoomOpenHelper.Delegate(3) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase supportDatabase) {
                // Each table uses an autoincrementing integer uid as its only key, and every other
                // column is NOT NULL except scope in PublicKeyInfo.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `PublicKeyInfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `key` TEXT NOT NULL, `scope` TEXT, `keyAlg` TEXT NOT NULL, `signatureAlg` TEXT NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DisabledApp` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `UninstallDisabledApp` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `WhitelistApp` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL, `signature` TEXT NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `UserAccount` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `account` TEXT NOT NULL, `action` TEXT NOT NULL)");
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `AppSignature` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `certificate` TEXT NOT NULL, `listType` TEXT NOT NULL)");
                // room_master_table holds one row, and on later opens Room compares the hash
                // stored there with the identity hash passed to RoomOpenHelper below.
                supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 overwrites the single identity row rather
                // than adding a second one.
                supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57c9a9ea8c53bda1f10616e3803dafb9')");
            }

            // Used by destructive migration: drops all six tables, after which Room recreates them
            // through createAllTables.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase supportDatabase) {
                supportDatabase.execSQL("DROP TABLE IF EXISTS `PublicKeyInfo`");
                supportDatabase.execSQL("DROP TABLE IF EXISTS `DisabledApp`");
                supportDatabase.execSQL("DROP TABLE IF EXISTS `UninstallDisabledApp`");
                supportDatabase.execSQL("DROP TABLE IF EXISTS `WhitelistApp`");
                supportDatabase.execSQL("DROP TABLE IF EXISTS `UserAccount`");
                supportDatabase.execSQL("DROP TABLE IF EXISTS `AppSignature`");
                int unused = PoliciesDatabase_Impl.ZERO;
                // Walks the registered callbacks only to check each entry, so a null entry makes
                // Objects.requireNonNull throw NullPointerException.
                if (PoliciesDatabase_Impl.this.mCallbacks != null) {
                    int size = PoliciesDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Objects.requireNonNull(PoliciesDatabase_Impl.this.mCallbacks.get(i2));
                    }
                }
            }

            // Runs only when the database file was just created, after createAllTables, and like
            // dropAllTables it only null-checks each callback.
            @Override
            public final void onCreate(SupportSQLiteDatabase supportDatabase) {
                int unused = PoliciesDatabase_Impl.ZERO;
                if (PoliciesDatabase_Impl.this.mCallbacks != null) {
                    int size = PoliciesDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Objects.requireNonNull(PoliciesDatabase_Impl.this.mCallbacks.get(i2));
                    }
                }
            }

            // Runs on every successful open, after any creation or migration.
            @Override
            public final void onOpen(SupportSQLiteDatabase supportDatabase) {
                int unused = PoliciesDatabase_Impl.ZERO;
                // The database must be stored and the tracker attached before the user callbacks
                // run, so that a callback querying through this instance sees a working tracker.
                PoliciesDatabase_Impl.this.mDatabase = supportDatabase;
                PoliciesDatabase_Impl.this.internalInitInvalidationTracker(supportDatabase);
                if (PoliciesDatabase_Impl.this.mCallbacks != null) {
                    int size = PoliciesDatabase_Impl.this.mCallbacks.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        PoliciesDatabase_Impl.this.mCallbacks.get(i2).onOpen(supportDatabase);
                    }
                }
            }

            // Compares each table's expected layout with the one SQLite reports and stops at the
            // first mismatch, so a failure names only that one table.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
                // Column arguments are name, declared type, NOT NULL flag, position in the primary
                // key (0 when not part of it), default value and the origin flag.
                HashMap hashMap = new HashMap(6);
                // uid has key position 1 because it is the first and only primary-key column.
                hashMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
                // scope is the only column with the NOT NULL flag false, matching its declaration
                // without NOT NULL in createAllTables; declaring it NOT NULL there would fail this
                // check.
                hashMap.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, 1));
                hashMap.put("keyAlg", new TableInfo.Column("keyAlg", "TEXT", true, 0, null, 1));
                hashMap.put("signatureAlg", new TableInfo.Column("signatureAlg", "TEXT", true, 0, null, 1));
                // The two empty sets state that the table has no foreign keys and no indices, so
                // adding either to the CREATE statement without updating these sets fails
                // validation.
                HashSet putAndCreateSet = new HashSet(0);
                HashSet hashSet = new HashSet(0);
                TableInfo tableInfo = new TableInfo("PublicKeyInfo", hashMap, putAndCreateSet, hashSet);
                TableInfo read = TableInfo.read(supportDatabase, "PublicKeyInfo");
                // TableInfo equality compares name, columns, foreign keys and indices, so any
                // difference returns a failure whose message shows the expected and the found
                // layout.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "PublicKeyInfo(com.meldator.policies.storage.PublicKeyInfo).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap hashMap2 = new HashMap(2);
                hashMap2.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap2.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                HashSet putAndCreateSet2 = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo2 = new TableInfo("DisabledApp", hashMap2, putAndCreateSet2, hashSet2);
                TableInfo read2 = TableInfo.read(supportDatabase, "DisabledApp");
                if (!tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(false, "DisabledApp(com.meldator.policies.storage.DisabledApp).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                }
                HashMap hashMap3 = new HashMap(2);
                hashMap3.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap3.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                HashSet putAndCreateSet3 = new HashSet(0);
                HashSet hashSet3 = new HashSet(0);
                TableInfo tableInfo3 = new TableInfo("UninstallDisabledApp", hashMap3, putAndCreateSet3, hashSet3);
                TableInfo read3 = TableInfo.read(supportDatabase, "UninstallDisabledApp");
                if (!tableInfo3.equals(read3)) {
                    return new RoomOpenHelper.ValidationResult(false, "UninstallDisabledApp(com.meldator.policies.storage.UninstallDisabledApp).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                }
                HashMap hashMap4 = new HashMap(3);
                hashMap4.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap4.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                hashMap4.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, 1));
                HashSet putAndCreateSet4 = new HashSet(0);
                HashSet hashSet4 = new HashSet(0);
                TableInfo tableInfo4 = new TableInfo("WhitelistApp", hashMap4, putAndCreateSet4, hashSet4);
                TableInfo read4 = TableInfo.read(supportDatabase, "WhitelistApp");
                if (!tableInfo4.equals(read4)) {
                    return new RoomOpenHelper.ValidationResult(false, "WhitelistApp(com.meldator.policies.storage.WhitelistApp).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
                }
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap5.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap5.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, 1));
                hashMap5.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
                HashSet putAndCreateSet5 = new HashSet(0);
                HashSet hashSet5 = new HashSet(0);
                TableInfo tableInfo5 = new TableInfo("UserAccount", hashMap5, putAndCreateSet5, hashSet5);
                TableInfo read5 = TableInfo.read(supportDatabase, "UserAccount");
                if (!tableInfo5.equals(read5)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserAccount(com.meldator.policies.storage.UserAccount).\n Expected:\n" + tableInfo5 + "\n Found:\n" + read5);
                }
                HashMap hashMap6 = new HashMap(3);
                hashMap6.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                hashMap6.put("certificate", new TableInfo.Column("certificate", "TEXT", true, 0, null, 1));
                hashMap6.put("listType", new TableInfo.Column("listType", "TEXT", true, 0, null, 1));
                HashSet putAndCreateSet6 = new HashSet(0);
                HashSet hashSet6 = new HashSet(0);
                TableInfo tableInfo6 = new TableInfo("AppSignature", hashMap6, putAndCreateSet6, hashSet6);
                TableInfo read6 = TableInfo.read(supportDatabase, "AppSignature");
                if (!tableInfo6.equals(read6)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppSignature(com.meldator.policies.storage.AppSignature).\n Expected:\n" + tableInfo6 + "\n Found:\n" + read6);
                }
                // Reached only when all six tables matched, and a valid result carries no message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase supportDatabase) {
            }

            // Runs before migrations, and onPostMigrate does nothing.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase supportDatabase) {
                // Removes any full-text-search content-sync triggers so migration steps do not
                // fire them while they change tables.
                DBUtil.dropFtsSyncTriggers(supportDatabase);
            }
        }, "57c9a9ea8c53bda1f10616e3803dafb9", "47dc40586838d58ee51aba196e1dcc35");
        // A null name gives an in-memory database, but a null context is rejected below, after the
        // RoomOpenHelper has already been built.
        Context context = databaseConfig.context;
        String str = databaseConfig.name;
        // The factory from the configuration decides which SQLite open helper wraps the callback,
        // with the database name and the RoomOpenHelper passed through unchanged.
        if (context != null) {
            return databaseConfig.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(openHelperDelegate).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Returns the shared UserAccount access object, creating it under the same instance lock as
     * the other getters.
     */
    @Override
    public final UserAccountStore getUserAccountDao() {
        UserAccountStore userAccountStore;
        if (this.userAccountDao != null) {
            return this.userAccountDao;
        }
        synchronized (this) {
            try {
                if (this.userAccountDao == null) {
                    this.userAccountDao = new UserAccountDaoImpl(this);
                }
                userAccountStore = this.userAccountDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return userAccountStore;
    }

    /**
     * Returns the shared WhitelistApp access object using the same double-checked creation.
     */
    @Override
    public final WhitelistAppStore getWhitelistAppDao() {
        WhitelistAppStore whitelistAppStore;
        if (this.whitelistAppDao != null) {
            return this.whitelistAppDao;
        }
        synchronized (this) {
            try {
                if (this.whitelistAppDao == null) {
                    this.whitelistAppDao = new WhitelistAppDaoImpl(this);
                }
                whitelistAppStore = this.whitelistAppDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return whitelistAppStore;
    }

    /**
     * Lists six access-object types, each with an empty converter list, so Room needs no type
     * converters for any of them.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(PublicKeyStore.class, Collections.emptyList());
        hashMap.put(DisabledAppStore.class, Collections.emptyList());
        hashMap.put(UninstallDisabledAppStore.class, Collections.emptyList());
        hashMap.put(WhitelistAppStore.class, Collections.emptyList());
        hashMap.put(UserAccountStore.class, Collections.emptyList());
        hashMap.put(AppSignatureDao.class, Collections.emptyList());
        return hashMap;
    }
}
