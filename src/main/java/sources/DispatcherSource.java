package sources;

import javax.inject.Provider;

import app.di4.ContextModule;
import app.settings2.Dispatcher;

/**
 * Provides the app-wide Dispatcher of core events; the module is only checked.
 */
public final class DispatcherSource implements Provider {
    public final ContextModule module;

    public DispatcherSource(ContextModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        java.util.Objects.requireNonNull(module);
        return Dispatcher.getInstance();
    }
}
