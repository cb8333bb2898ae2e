/*
 * Builds a RocFlowController from injected sources. Each get call pulls one value from each of the
 * eight providers, checks the held module for null and passes the values to the controller
 * constructor. Nothing is cached here, so every get returns a new controller.
 */
package app.roc;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenterApi;

import app.settings2.AppPaths;
import app.settings2.FeatureFlags;

import common.ViewClicks;

import app.di.VpnController;

public final class RocFlowControllerFactory implements Provider {
    public final Provider<Context> contextProvider;
    /**
     * Used only for the null check in get; it contributes nothing to the controller.
     */
    public final ViewClicks module;
    public final Provider<RocPrefs> prefsProvider;
    public final Provider<NativeCore> coreSettingsProvider;
    public final Provider<AppPaths> configProvider;
    public final Provider<RollOutCenterApi> apiProvider;
    public final Provider<VpnController> storageProvider;
    public final Provider<ConnectionFactory> authManagerProvider;
    public final Provider<FeatureFlags> keyProviderSource;

    /**
     * The parameter order differs from the field order and from the controller constructor; the
     * module comes first.
     */
    public RocFlowControllerFactory(ViewClicks module,
                                    Provider<AppPaths> configProvider,
                                    Provider<RollOutCenterApi> apiProvider,
                                    Provider<VpnController> storageProvider,
                                    Provider<ConnectionFactory> authManagerProvider,
                                    Provider<Context> contextProvider,
                                    Provider<NativeCore> coreSettingsProvider,
                                    Provider<FeatureFlags> keyProviderSource,
                                    Provider<RocPrefs> prefsProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.apiProvider = apiProvider;
        this.storageProvider = storageProvider;
        this.authManagerProvider = authManagerProvider;
        this.contextProvider = contextProvider;
        this.coreSettingsProvider = coreSettingsProvider;
        this.keyProviderSource = keyProviderSource;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public Object get() {
        ViewClicks module = this.module;
        AppPaths appPaths = this.configProvider.get();
        RollOutCenterApi api = this.apiProvider.get();
        VpnController storage = this.storageProvider.get();
        ConnectionFactory authManager = this.authManagerProvider.get();
        Context context = this.contextProvider.get();
        NativeCore coreSettings = this.coreSettingsProvider.get();
        FeatureFlags keyProvider = this.keyProviderSource.get();
        RocPrefs prefs = this.prefsProvider.get();
        Objects.requireNonNull(module);
        // Arguments follow the controller constructor's order, not this factory's, so the two must
        // be kept in step when either changes.
        return new RocFlowController(appPaths,
                api,
                storage,
                authManager,
                context,
                coreSettings,
                keyProvider,
                prefs);
    }
}
