/*
 * Supplies a new DeadlockDetector on every get call, asking the flags provider first and then the
 * core provider. Each value is cast, so a provider of the wrong type fails there with
 * ClassCastException.
 */
package bindings;

import javax.inject.Provider;

import app.settings2.DeadlockDetector;
import app.settings2.FeatureFlags;
import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * Builds the DeadlockDetector from the feature flags and the core.
 */
public final class ProviderPairBinding implements Provider {
    public final Provider flagsProvider;
    public final Provider coreProvider;

    public ProviderPairBinding(Provider flagsProvider, Provider coreProvider) {
        this.flagsProvider = flagsProvider;
        this.coreProvider = coreProvider;
    }

    @Override
    public Object get() {
        return new DeadlockDetector((FeatureFlags) flagsProvider.get(), (NativeCore) coreProvider.get());
    }
}
