package app.status2;

import android.database.Cursor;

/**
 * Access to the ClientStatusInfo table (one row).
 */
public interface ClientStatusDao {
    void insert(ClientStatus... clientStatuses);

    void update(ClientStatus clientStatus);

    Cursor queryAll();

    ClientStatus getStatus();
}
