package app.di;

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

public final class ProfileManagerProvider implements r9.a_2 {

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
        return new ProfileManager((AppPaths) ((r9.a_2) storageProvider).get(),
                (PreferencesStore) ((r9.a_2) credentialsProvider).get(),
                (AppSettings) ((r9.a_2) nodeProvider).get(),
                (StatusStore) ((r9.a_2) dstStatusProvider).get(),
                (FeatureFlags) ((r9.a_2) restrictionsProvider).get(),
                (ExportDbHelper) ((r9.a_2) exportDbProvider).get(),
                (CoordinatorSettings) ((r9.a_2) coordinatorSettingsProvider).get(),
                (SystemStatusMonitor) ((r9.a_2) profileRegistryProvider).get(),
                (NativeCore) ((r9.a_2) vpnServiceProvider).get(),
                (AppLockController) ((r9.a_2) appLockProvider).get());
    }
}
