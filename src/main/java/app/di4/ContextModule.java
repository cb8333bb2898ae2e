/*
 * Holds the Android context that CoreFactory reads when it builds the core, along with a
 * VersionStore.
 */
package app.di4;

import android.content.Context;

import app.binaries.VersionStore;

public final class ContextModule {

    public Context context;
    public VersionStore settings;

    public ContextModule(Context context, VersionStore settings) {
        this.context = context;
        this.settings = settings;
    }
}
