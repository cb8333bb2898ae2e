/*
 * A Room database reached through getInstance, which builds it at most once per process with
 * double-checked locking on the class. Room supplies the abstract DAO getters, and the final
 * methods below only forward to them, giving callers store-named access.
 */
package com.meldator.policies.storage;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import access.control.DisabledAppStore;
import access.control.PublicKeyStore;
import access.control.UninstallDisabledAppStore;
import access.control.UserAccountStore;
import access.control.WhitelistAppStore;

/**
 * The policies database (schema version 3): public keys, disabled apps, apps whose uninstall is
 * disabled, whitelisted apps, user accounts and app signatures. One instance per process.
 */
public abstract class PoliciesDatabase extends RoomDatabase {
    public static final String DB_NAME = "policies.db";

    /**
     * Volatile, so that a thread reading a non-null value in the first, unlocked check sees a
     * fully built database.
     */
    private static volatile PoliciesDatabase instance;

    public static PoliciesDatabase getInstance(Context context) {
        PoliciesDatabase db = instance;
        if (db == null) {
            synchronized (PoliciesDatabase.class) {
                // Read again under the lock, because another thread may have built the database
                // while this one waited.
                db = instance;
                if (db == null) {
                    // Using the application context keeps the single instance from holding an
                    // Activity alive. Once the database is built, the context passed by later
                    // callers is ignored.
                    db = Room.databaseBuilder(context.getApplicationContext(), PoliciesDatabase.class, DB_NAME).build();
                    instance = db;
                }
            }
        }
        return db;
    }

    public abstract PublicKeyStore getPublicKeyInfoDao();

    public abstract DisabledAppStore getDisabledAppDao();

    public abstract UninstallDisabledAppStore getUninstallDisabledAppDao();

    public abstract WhitelistAppStore getWhitelistAppDao();

    public abstract UserAccountStore getUserAccountDao();

    /** The public keys that verify policy and application signatures. */
    public final PublicKeyStore cactusAccessPublicKeyRepository() {
        return getPublicKeyInfoDao();
    }

    public final DisabledAppStore disabledAppStore() {
        return getDisabledAppDao();
    }

    public final UninstallDisabledAppStore uninstallDisabledAppStore() {
        return getUninstallDisabledAppDao();
    }

    public final WhitelistAppStore whitelistAppStore() {
        return getWhitelistAppDao();
    }

    public final UserAccountStore userAccounts() {
        return getUserAccountDao();
    }
}
