/*
 * Holds the settings a Room database is built with, set once in the constructor and read through
 * public final fields. isDowngradeAllowed is the only logic, and it combines two of those flags.
 */
package app.dispatch2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationCallback;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Конфигурация базы данных
 */
public final class DatabaseConfig {

    public final SupportSQLiteOpenHelper.Factory openHelperFactory;

    public final Context context;

    public final String databaseName;

    public final RoomDatabase.MigrationContainer migrationContainer;

    /**
     * Stored as passed in, without a copy.
     */
    public final List<Migration> migrationPaths;

    public final boolean multiInstance;

    public final int journalMode;

    public final Executor queryExecutor;

    public final Executor transactionExecutor;

    /**
     * Always false, because the constructor assigns no other value.
     */
    public final boolean requireMigration;

    public final boolean allowDowngrade;

    public final boolean allowDestructive;

    /**
     * Always empty, since the constructor assigns Collections.emptyList() to this field and to
     * autoMigrationSpecs.
     */
    public final List<Object> typeConverters;

    public final List<AutoMigrationCallback> autoMigrationSpecs;

    @SuppressLint("LambdaLast")
    public DatabaseConfig(Context context, String name,
                          SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory,
                          RoomDatabase.MigrationContainer migrationContainer,
                          List<Migration> migrationPaths,
                          boolean multiInstance,
                          int journalMode,
                          Executor queryExecutor, Executor transactionExecutor,
                          boolean allowDowngrade,
                          boolean destructiveMigration) {
        this.openHelperFactory = sqliteOpenHelperFactory;
        this.context = context;
        this.databaseName = name;
        this.migrationContainer = migrationContainer;
        this.migrationPaths = migrationPaths;
        this.multiInstance = multiInstance;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.requireMigration = false;
        this.allowDowngrade = allowDowngrade;
        this.allowDestructive = destructiveMigration;
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }

    /**
     * Returns false when the version goes down and destructive migration is allowed; otherwise it
     * returns allowDowngrade. Example: 5 to 3 with allowDestructive true gives false; 3 to 5, or 5
     * to 3 with allowDestructive false, gives allowDowngrade.
     */
    public final boolean isDowngradeAllowed(int oldVersion, int newVersion) {
        boolean scale = (oldVersion > newVersion);
        return (scale && allowDestructive) ? false : allowDowngrade;
    }

}
