/*
 * Runs the UPDATE or DELETE SQL from createQuery for one entity or many. It reuses one shared
 * statement from the Room database and binds each entity into it through the subclass's bind.
 */
package app.dispatch2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Update statement обёртка
 */
public abstract class EntityUpdateAdapter<T> extends SharedSQLiteStatement {
    public EntityUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Must set every parameter for the entity, since the same statement is reused across entities.
     */
    public abstract void bind(SupportSQLiteStatement statement, T entity);

    public final int handle(T entity) {
        // release in finally returns the statement even when bind or execution throws.
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }

    /**
     * Sums the affected rows over all entities; an empty iterable yields 0. Example: three
     * entities touching 1, 0 and 2 rows give 3.
     */
    public final int handleMultiple(Iterable<? extends T> entities) {
        SupportSQLiteStatement statement = acquire();
        int count;
        try {
            count = 0;
            for (T entity : entities) {
                bind(statement, entity);
                count += statement.executeUpdateDelete();
            }
        } finally {
            release(statement);
        }
        return count;
    }

    public final int handleMultiple(T[] entities) {
        SupportSQLiteStatement statement = acquire();
        int count;
        try {
            int length = entities.length;
            count = 0;
            for (int index = 0; index < length; index++) {
                bind(statement, entities[index]);
                count += statement.executeUpdateDelete();
            }
        } finally {
            release(statement);
        }
        return count;
    }

    /**
     * Supplies the SQL that the shared statement is compiled from.
     */
    @Override
    public abstract String createQuery();
}
