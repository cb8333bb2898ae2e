/*
 * Provider that creates a new AuthorizationPolicy on every get(), from four providers: context,
 * AppPaths, PreferencesStore and StatusStore. Unlike the module-backed factories, it holds no
 * module to check.
 */
package app.callbacks;

import android.content.Context;

import javax.inject.Provider;

import app.core.AuthorizationPolicy;
import app.core.PreferencesStore;
import app.settings2.AppPaths;
import app.settings2.StatusStore;

/**
 * Factory of the AuthorizationPolicy (kind 1).
 */
public final class AuthorizationPolicyFactory implements Provider<AuthorizationPolicy> {
    public final Provider contextProvider;
    public final Provider pathsProvider;
    public final Provider preferencesProvider;
    public final Provider statusProvider;
    public final int kind;

    public AuthorizationPolicyFactory(Provider contextProvider, Provider pathsProvider, Provider preferencesProvider,
            Provider statusProvider, int kind) {
        this.contextProvider = contextProvider;
        this.pathsProvider = pathsProvider;
        this.preferencesProvider = preferencesProvider;
        this.statusProvider = statusProvider;
        this.kind = kind;
    }

    @Override
    public AuthorizationPolicy get() {
        // The providers are raw, so each result is cast, and a wrong type throws
        // ClassCastException. They are called in constructor order on each get: context, paths,
        // preferences, status.
        return new AuthorizationPolicy((Context) contextProvider.get(), (AppPaths) pathsProvider.get(),
                (PreferencesStore) preferencesProvider.get(), (StatusStore) statusProvider.get());
    }
}
