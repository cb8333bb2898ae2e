/*
 * Supplies dependencies to screens and view models by reading them from one AppComponent and
 * assigning them to public fields of the target. Each inject method rejects a null target, and
 * rejects a null value from the component by throwing NullPointerException with a message. Because
 * fields are assigned one at a time, a failure part way through leaves the earlier fields already
 * set. getContext and getAppComponent expose the same component to other callers, and
 * factoryProvider yields a single cached MainIntentFactory for this injector.
 */
package app.di3;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import app.debug.DebugFragment;
import app.di4.t_2;
import app.dst.DstFileViewModel;
import app.dependency.StatusCodeChecker;
import app.di2.AppComponent;
import app.settings.SettingsFragment;
import app.ui.navigation.MainIntentFactory;
import dagger.internal.DoubleCheck;
import ru.meldator.vipnetandroidclient.ui.keysetup.search.SearchDstActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.integrity.IntegrityInfoFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;
import timer.SmsTimer;

public final class AppMembersInjector implements CaltaLioCoreApi {
    /**
     * Every getter and inject method in this class reads from this field.
     */
    public final AppComponent appComponent;
    /** The same component, under the name some callers read. */
    public final AppComponent component;
    public Provider<MainIntentFactory> factoryProvider;
    
    /**
     * registrar is only handed to the factory provider built below and is not kept as a field.
     */
    public AppMembersInjector(final StatusCodeChecker registrar,
                              final AppComponent component) {
        super();
        this.appComponent = component;
        this.component = component;
        // The factory provider is built once per injector and wrapped by DoubleCheck.
        this.factoryProvider = DoubleCheck.provider(new t_2(registrar, 4));
    }
    
    @Override
    public Context getContext() {
        // A null context from the component is turned into a NullPointerException here rather than
        // passed on to the caller.
        return Objects.requireNonNull(this.appComponent.getContext(),
            "Cannot return null from a non-@Nullable component method");
    }
    
    @Override
    public void injectMembers(final SettingsFragment instance) {
        // getConfig is called only to check that it returns a non-null value, which is then
        // discarded; this check runs before the target itself is checked.
        Objects.requireNonNull(this.appComponent.getConfig(),
            "Cannot return null from a non-@Nullable component method");
        Objects.requireNonNull(instance);
        // The field names differ from the getter names: iplirPrefs is filled from getCoreApi and
        // updateChecker from getStatusReporter.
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

    @Override
    public AppComponent getAppComponent() {
        return this.appComponent;
    }

    /**
     * Alias of getContext, with the same null check.
     */
    public Context context() {
        return getContext();
    }

    @Override
    public void inject(final DebugFragment instance) {
        Objects.requireNonNull(instance);
        // DebugFragment receives five values; its featuresPrefs comes from getFeatureFlags, unlike
        // SettingsFragment, whose featurePrefs comes from getFeaturePrefs.
        instance.core = Objects.requireNonNull(this.appComponent.getCoreSettings(),
            "Cannot return null from a non-@Nullable component method");
        instance.prefs = Objects.requireNonNull(this.appComponent.getPreferencesStore(),
            "Cannot return null from a non-@Nullable component method");
        instance.iplirPrefs = Objects.requireNonNull(this.appComponent.getCoreApi(),
            "Cannot return null from a non-@Nullable component method");
        instance.featuresPrefs = Objects.requireNonNull(this.appComponent.getFeatureFlags(),
            "Cannot return null from a non-@Nullable component method");
        instance.deadlockDetector = Objects.requireNonNull(this.appComponent.getDeadlockDetector(),
            "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public void inject(final DstFileViewModel instance) {
        Objects.requireNonNull(instance);
        // The view model receives only the core settings.
        instance.core = Objects.requireNonNull(this.appComponent.getCoreSettings(),
            "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public void inject(final RegistrationSmsFragment instance) {
        Objects.requireNonNull(instance);
        // Not taken from the component: each call assigns a new SmsTimer, replacing any timer the
        // fragment already held.
        instance.smsTimer = new SmsTimer();
    }

    /** These screens have no injected fields; injecting them only checks the target. */
    @Override
    public void inject(final RegistrationPhoneFragment instance) {
        Objects.requireNonNull(instance);
    }

    @Override
    public void inject(final IntegrityInfoFragment instance) {
        Objects.requireNonNull(instance);
    }

    @Override
    public void inject(final SearchDstActivity instance) {
        Objects.requireNonNull(instance);
    }
}
