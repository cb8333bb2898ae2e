/*
 * A bindable compiled statement that can run updates, deletes or inserts.
 */
package app.db;

public interface SupportStatement extends androidx.sqlite.db.SupportSQLiteProgram {

    public int executeUpdateDelete();

    public long executeInsert();
}
