package app.di;

import javax.inject.Provider;

import app.core.PreferencesStore;
import app.core.SystemStatusMonitor;

import app.db.export.ExportDbHelper;

import app.report.CoordinatorSettings;

import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

public final class ProfileManagerProvider implements Provider {

    public  final  Object storageProvider;
    public final Object credentialsProvider;
    public final Object  nodeProvider;
    public final Object  dstStatusProvider;
    public final Object restrictionsProvider;
    public final Object  exportDbProvider;
    public final Object coordinatorSettingsProvider;
    public final Object  profileRegistryProvider;
    public final Object  vpnServiceProvider;
    public final Object appLockProvider;



    public ProfileManagerProvider(
            Object storageProvider,
            Object credentialsProvider,
            Object  nodeProvider,
            Object  dstStatusProvider,
            Object restrictionsProvider,
            Object  exportDbProvider,
            Object coordinatorSettingsProvider,
            Object  profileRegistryProvider,
            Object  vpnServiceProvider,
            Object appLockProvider) {
        this.storageProvider = storageProvider;
        this.credentialsProvider = credentialsProvider;
        this.nodeProvider = nodeProvider;
        this.dstStatusProvider = dstStatusProvider;
        this.restrictionsProvider = restrictionsProvider;
        this.exportDbProvider = exportDbProvider;
        this.coordinatorSettingsProvider = coordinatorSettingsProvider;
        this.profileRegistryProvider = profileRegistryProvider;
        this.vpnServiceProvider = vpnServiceProvider;
        this.appLockProvider = appLockProvider;
    }

    @Override
    public final Object get() {
        return new ProfileManager((AppPaths) ((Provider) storageProvider).get(),
                (PreferencesStore) ((Provider) credentialsProvider).get(),
                (AppSettings) ((Provider) nodeProvider).get(),
                (StatusStore) ((Provider) dstStatusProvider).get(),
                (FeatureFlags) ((Provider) restrictionsProvider).get(),
                (ExportDbHelper) ((Provider) exportDbProvider).get(),
                (CoordinatorSettings) ((Provider) coordinatorSettingsProvider).get(),
                (SystemStatusMonitor) ((Provider) profileRegistryProvider).get(),
                (NativeCore) ((Provider) vpnServiceProvider).get(),
                (AppLockController) ((Provider) appLockProvider).get());
    }
}
