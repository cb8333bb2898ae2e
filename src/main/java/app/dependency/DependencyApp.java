package app.dependency;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app as the instance-id (push) components see it: its context and its options (the
 * application id and the sender id), read on first use from the app's string resources
 * google_app_id and gcm_defaultSenderId.
 */
public final class DependencyApp {

    public static final class Options {
        public final String applicationId;
        public final String gcmSenderId;

        public Options(String applicationId, String gcmSenderId) {
            this.applicationId = applicationId;
            this.gcmSenderId = gcmSenderId;
        }
    }

    public final Context context;
    public Options options;

    public DependencyApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DependencyApp(Context context, Options options) {
        this(context);
        this.options = options;
    }

    /** Reads the options once; fails when the app has no application id. */
    public synchronized void ensureInitialized() {
        if (options != null) {
            return;
        }
        String applicationId = readString("google_app_id");
        if (applicationId == null) {
            throw new IllegalStateException("No application id (google_app_id) in the app's resources");
        }
        options = new Options(applicationId, readString("gcm_defaultSenderId"));
    }

    private String readString(String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }
}
