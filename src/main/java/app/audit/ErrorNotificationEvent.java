package app.audit;

import android.content.Context;

import de.greenrobot.event.EventBus;
import ru.meldator.vipnetandroidclient.R;

/**
 * Posted on the event bus to show an error notification with its message; source names where
 * the error came from.
 */
public final class ErrorNotificationEvent {
    public final String message;
    public final String source;

    public ErrorNotificationEvent(String message, String source) {
        this.message = message;
        this.source = source;
    }

    public static void post(String message, String source) {
        EventBus.getDefault().post(new ErrorNotificationEvent(message, source));
    }

    /** Reports that the runtime environment was changed and the app has to be closed. */
    public static void notifyExit(Context context) {
        post(context.getString(R.string.error_environment_changed_exit), "environment");
    }
}
