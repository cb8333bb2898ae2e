/*
 * Holds one mutable database callback reference and adds no behaviour.
 */
package app.dispatch2;

import app.db.SupportDatabase;

public final class CursorCallbackHolder implements SupportDatabase {

    public DatabaseHost.Callback callback;
}
