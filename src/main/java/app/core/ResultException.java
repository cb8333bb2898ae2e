/*
 * Checked exception that carries a ResultCode in error.
 */
package app.core;

import app.connection.ResultCode;

public final class ResultException extends Exception {
    public ResultCode error;

    public ResultException(ResultCode ascertain) {
        this.error = ascertain;
    }
}
