/*
 * Holds one mutable database callback reference and adds no behaviour.
 */
package app.dispatch2;

import app.db.SupportStatement;

public final class CallbackHolder implements SupportStatement {

    public DatabaseHost.Callback callback;
}
