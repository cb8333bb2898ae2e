/*
 * Serves the settings store held by the given config holder. Each get call reads the holder's
 * settings field again.
 */
package app.oblanex;

import java.util.Objects;

import javax.inject.Provider;

import app.core.PreferencesStore;
import app.di2.ConfigHolder;

/**
 * Provides the PreferencesStore the component was built over (kind 4).
 */
public final class PreferencesStoreFactory implements Provider<PreferencesStore> {
    public final ConfigHolder module;
    public final int kind;

    public PreferencesStoreFactory(ConfigHolder module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public PreferencesStore get() {
        // A null settings field fails here with a NullPointerException carrying this message, so
        // callers never receive null.
        return Objects.requireNonNull(module.settings, "Cannot return null from a non-@Nullable @Provides method");
    }
}
