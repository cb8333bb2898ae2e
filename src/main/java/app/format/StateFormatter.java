package app.format;

import app.settings2.StatusStore;

/**
 * Turns the stored service status into one line for the debug log: the current and previous main
 * status and the flags that decide whether a connection may be made.
 */
public final class StateFormatter {

    private StateFormatter() {
    }

    public static String describe(StatusStore state) {
        if (state == null) {
            return "state=null";
        }
        return "status=" + state.getMainStatus()
                + ", previous=" + state.getPreviousStatus()
                + ", permanentError=" + state.hasPermanentError()
                + ", connectionPending=" + state.isVpnConnectionPending();
    }
}
