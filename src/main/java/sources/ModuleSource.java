/*
 * A Provider that answers each get() with the settings field of its ContextModule, read at the
 * time of the call.
 */
package sources;

import javax.inject.Provider;

import app.di4.ContextModule;

/**
 * Provides the VersionStore carried by the ContextModule.
 */
public final class ModuleSource implements Provider {
    public final ContextModule module;

    public ModuleSource(ContextModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // A null module makes this throw NullPointerException.
        return module.settings;
    }
}
