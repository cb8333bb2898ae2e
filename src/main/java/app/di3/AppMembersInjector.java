package app.di3;

import android.content.Context;

import androidx.lifecycle.t_2;

import java.util.Objects;

import app.caching.ProviderCache;
import app.dependency.StatusCodeChecker;
import app.di2.AppComponent;
import app.provider.Provider;
import app.settings.SettingsFragment;
import app.ui.navigation.MainIntentFactory;

/**
 * Injector over the AppComponent graph. Every getter result is passed through requireNonNull, so a
 * missing binding fails at the call instead of later inside the fragment.
 */
public final class AppMembersInjector implements CaltaLioCoreApi {
    public final AppComponent appComponent;
    public Provider<MainIntentFactory> factoryProvider;
    
    public AppMembersInjector(final StatusCodeChecker registrar,
                              final AppComponent component) {
        super();
        this.appComponent = component;
        // The factory provider is built once per injector and wrapped by ProviderCache.
        this.factoryProvider = ProviderCache.wrap(new t_2(registrar, 4));
    }
    
    @Override
    public Context getContext() {
        return Objects.requireNonNull(this.appComponent.getContext(),
            "Cannot return null from a non-@Nullable component method");
    }
    
    @Override
    public void injectMembers(final SettingsFragment instance) {
        // The config is only checked, never stored. A null config fails first, before the instance
        // itself is checked.
        Objects.requireNonNull(this.appComponent.getConfig(),
            "Cannot return null from a non-@Nullable component method");
        Objects.requireNonNull(instance);
        instance.iplirPrefs = Objects.requireNonNull(
            this.appComponent.getCoreApi(),
            "Cannot return null from a non-@Nullable component method");
        instance.featurePrefs = Objects.requireNonNull(
            this.appComponent.getFeaturePrefs(),
            "Cannot return null from a non-@Nullable component method");
        instance.workspace = Objects.requireNonNull(
            this.appComponent.getWorkspace(),
            "Cannot return null from a non-@Nullable component method");
        instance.coreSettings = Objects.requireNonNull(
            this.appComponent.getCoreSettings(),
            "Cannot return null from a non-@Nullable component method");
        instance.updateChecker = Objects.requireNonNull(
            this.appComponent.getStatusReporter(),
            "Cannot return null from a non-@Nullable component method");
        instance.appLock = Objects.requireNonNull(
            this.appComponent.getAppLockController(),
            "Cannot return null from a non-@Nullable component method");
    }
    
}
