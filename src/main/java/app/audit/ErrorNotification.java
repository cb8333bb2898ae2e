package app.audit;

import android.app.Activity;

/**
 * A sticky EventBus event for an error the user must see: a tag and a message, or a listener that
 * handles it itself (the VPN permission was revoked).
 */
public class ErrorNotification {
    /** Handles the error in the activity that is in front. */
    public interface Listener {
        void onVpnPermissionRevoked(Activity activity);
    }

    public final String tag;
    public final String message;
    public final Listener listener;

    public ErrorNotification(String tag, String message) {
        this(tag, message, null);
    }

    public ErrorNotification(String tag, String message, Listener listener) {
        this.tag = tag;
        this.message = message;
        this.listener = listener;
    }

    /** What the notification is about: its tag. */
    public String getReason() {
        return tag;
    }

    @Override
    public String toString() {
        return "ErrorNotification{tag=" + tag + ", message=" + message + "}";
    }
}
