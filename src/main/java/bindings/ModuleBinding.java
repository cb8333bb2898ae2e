/*
 * Hands out the context field of its ContextModule on each get call. The kind value does not
 * change the result.
 */
package bindings;

import javax.inject.Provider;

import app.di4.ContextModule;

/**
 * Provides the Context carried by the ContextModule (kind 3).
 */
public final class ModuleBinding implements Provider {
    public final ContextModule module;
    public final int kind;

    public ModuleBinding(ContextModule module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return module.context;
    }
}
