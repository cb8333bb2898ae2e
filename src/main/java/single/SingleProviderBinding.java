/*
 * A javax.inject Provider that builds a new DeviceIdleMonitor on each get() from the Context
 * supplied by its context provider.
 */
package single;

import android.content.Context;

import javax.inject.Provider;

import app.settings2.DeviceIdleMonitor;

/**
 * Builds the DeviceIdleMonitor from the context (kind 1).
 */
public final class SingleProviderBinding implements Provider {
    public final Provider contextProvider;
    public final int kind;

    public SingleProviderBinding(Provider contextProvider, int kind) {
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The supplied value is cast to Context, so any other type makes get() throw
        // ClassCastException.
        return new DeviceIdleMonitor((Context) contextProvider.get());
    }
}
