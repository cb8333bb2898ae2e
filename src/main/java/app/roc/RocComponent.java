/*
 * A hand-wired dependency graph for the ROC screens, built once per AppComponentHolder. Six small
 * Provider adapters read AppPaths, Context, NativeCore, RocPrefs, VpnController and FeatureFlags
 * from the AppComponent each time get is called, and they reject null. The RollOutCenterApi, the
 * solver and the RocFlowController are built by factories over those providers and wrapped in
 * DoubleCheck. Each of these is therefore created on its first get and then reused for this
 * component's lifetime. DstActivity reads the flow-controller provider and the AppComponent
 * directly.
 */
package app.roc;

import android.content.Context;

import app.di.VpnController;
import app.di2.AppComponent;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.solver.SolverFactory;

import common.ViewClicks;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenterApi;

import java.util.Objects;

import ui.binding.RollOutCenterFactory;

public final class RocComponent {

    public final AppComponent appComponent;
    public NetworkProvider networkProvider;
    public ContextProvider contextProvider;
    public CoreProvider coreProvider;
    public RocPrefsProvider rocPrefsProvider;
    public Provider<RollOutCenterApi> rollOutCenterApiProvider;
    public SettingsProvider settingsProvider;
    public DstManagerProvider dstManagerProvider;
    public Provider<RocFlowController> flowControllerProvider;

    /**
     * The one ViewClicks instance is shared by the API, solver and flow-controller factories.
     */
    public RocComponent(ViewClicks viewClicks, AppComponent appComponent) {
        this.appComponent = appComponent;
        networkProvider = new NetworkProvider(appComponent);
        contextProvider = new ContextProvider(appComponent);
        coreProvider = new CoreProvider(appComponent);
        rocPrefsProvider = new RocPrefsProvider(appComponent);

        // The API factory receives the context, core and preferences providers rather than their
        // values, so those values are read only when the API is first built.
        rollOutCenterApiProvider = DoubleCheck.provider(new RollOutCenterFactory(viewClicks, contextProvider, coreProvider, rocPrefsProvider));
        settingsProvider = new SettingsProvider(appComponent);
        dstManagerProvider = new DstManagerProvider(appComponent);
        // The argument order must match RocFlowControllerFactory's constructor. The solver is its
        // own cached provider, created inline from the same view-click helper and providers.
        flowControllerProvider = DoubleCheck.provider(new RocFlowControllerFactory(
            viewClicks,
            networkProvider,
            rollOutCenterApiProvider,
            settingsProvider,
            DoubleCheck.provider(new SolverFactory(viewClicks, contextProvider, dstManagerProvider, rocPrefsProvider, 5)),
            contextProvider,
            coreProvider,
            dstManagerProvider,
            rocPrefsProvider)
        );
    }

    /**
     * Supplies the AppComponent's FeatureFlags, looking it up again on every get with no caching
     * here.
     */
    public static final class DstManagerProvider implements Provider {

        public final AppComponent delegate;

        public DstManagerProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            // A null from the component becomes a NullPointerException with this message instead
            // of being passed on; every provider below does the same.
            FeatureFlags dstManager = delegate.getFeatureFlags();
            Objects.requireNonNull(dstManager, "Cannot return null from a non-@Nullable component method");
            return dstManager;
        }
    }

    /**
     * Supplies the AppComponent's VpnController.
     */
    public static final class SettingsProvider implements Provider {

        public final AppComponent delegate;

        public SettingsProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            VpnController settings = delegate.getVpnController();
            Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable component method");
            return settings;
        }
    }

    public static final class RocPrefsProvider implements Provider {

        public final AppComponent delegate;

        public RocPrefsProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            RocPrefs preferencesStore = delegate.getRocPrefs();
            Objects.requireNonNull(preferencesStore, "Cannot return null from a non-@Nullable component method");
            return preferencesStore;
        }
    }

    public static final class CoreProvider implements Provider {

        public final AppComponent delegate;

        public CoreProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            NativeCore coreSettings = delegate.getCoreSettings();
            Objects.requireNonNull(coreSettings, "Cannot return null from a non-@Nullable component method");
            return coreSettings;
        }
    }

    public static final class ContextProvider implements Provider {

        public final AppComponent delegate;

        public ContextProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            Context context = delegate.getContext();
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Supplies the AppComponent's AppPaths.
     */
    public static final class NetworkProvider implements Provider {

        public final AppComponent delegate;

        public NetworkProvider(AppComponent delegate) {
            this.delegate = delegate;
        }

        @Override
        public final Object get() {
            AppPaths dstRepository = delegate.getAppPaths();
            Objects.requireNonNull(dstRepository, "Cannot return null from a non-@Nullable component method");
            return dstRepository;
        }
    }
}
