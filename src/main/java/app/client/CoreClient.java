package app.client;

import android.content.Context;

import app.internal.CoreCallback;
import app.license.LicenseStore;

/**
 * The registration store as a client of the core: it keeps the callback through which the core is
 * reached.
 */
public final class CoreClient extends LicenseStore {
    public final CoreCallback callback;

    public CoreClient(Context context, CoreCallback callback) {
        super(context);
        this.callback = callback;
    }
}
