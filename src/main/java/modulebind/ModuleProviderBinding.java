/*
 * Makes a fresh FeatureFlags on each get from the context that contextProvider supplies; get
 * ignores kind.
 */
package modulebind;

import android.content.Context;

import javax.inject.Provider;

import app.di4.ContextModule;
import app.settings2.FeatureFlags;

/**
 * Builds the FeatureFlags from the context (kind 7); the module is only checked.
 */
public final class ModuleProviderBinding implements Provider {
    public final ContextModule module;
    public final Provider contextProvider;
    public final int kind;

    public ModuleProviderBinding(ContextModule module, Provider contextProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Throws NullPointerException for a null module before contextProvider is asked for the
        // context.
        java.util.Objects.requireNonNull(module);
        return new FeatureFlags((Context) contextProvider.get());
    }
}
