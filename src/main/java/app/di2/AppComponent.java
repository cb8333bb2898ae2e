package app.di2;

import android.content.Context;

import app.core.AuthorizationPolicy;
import app.core.PreferencesStore;
import app.core.VpnEstablisher;

import app.db.export.NodeRepository;

import app.diagnostics.RocPrefsReport;

import app.lockout.PolicyAuth;

import app.logging.LoggingConfigurator;

import app.logs.LogCleaner;

import app.nsd.NsdHelperBase;

import app.settings2.AppPaths;
import app.settings2.DeadlockDetector;
import app.settings2.FeatureFlags;
import app.settings2.PackageFilterSwitch;
import app.settings2.StatusStore;

import app.task2.VpnTaskController;

import app.update.InAppUpdater;

import app.di.ProfileManager;
import app.di.VpnController;

import hostlist.NodeInfoViewModel;

import app.license.LicenseStore;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

import ru.meldator.vipnetandroidclient.broadcast.ScreenReceiver;
import ru.meldator.vipnetandroidclient.broadcast.CaltaLioReceiver;
import ru.meldator.vipnetandroidclient.ipc.CaltaLioClientApiService;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseContentProvider;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import ru.meldator.vipnetandroidclient.provider.status.StatusInfoContentProvider;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.services.AlarmService;
import ru.meldator.vipnetandroidclient.services.LifecycleService;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivity;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivityAuthorized;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

/**
 * Entry point into the object graph. Void inject methods fill in dependencies for objects that are
 * built elsewhere. Getters hand out graph objects to code that cannot receive injection.
 */
public
interface AppComponent {

    void injectScreenReceiver(ScreenReceiver screenReceiver);

    void injectCoreComponent(LogCleaner logCleaner);

    void injectExportProxy(ExportDatabaseNativeProxy exportProxy);

    void injectTaskRunner(VpnTaskController taskController);

    InAppUpdater getStatusReporter();

    LicenseStore getCryptoStore();

    void injectProvider(VpnEstablisher establisher);

    void injectLaunchActivity(LaunchCaltaLioActivity activity);

    void injectUpgradeService(UpgradeSoftService service);

    void injectRocPrefsReport(RocPrefsReport report);

    Context getContext();

    AppSettings getCoreApi();

    PackageFilterSwitch getNetworkApi();

    NativeCore getCoreSettings();

    LoggingConfigurator getLoggingConfigurator();

    AppPaths getAppPaths();

    FeatureFlags getFeatureFlags();

    DeadlockDetector getDeadlockDetector();

    AuthorizationPolicy getAuthorizationPolicy();

    PreferencesStore getPreferencesStore();

    /**
     * Android creates services, receivers, activities and content providers through their
     * no-argument constructors, so they get dependencies through these inject calls instead.
     */
    void injectLifecycleService(LifecycleService service);

    void injectNodeRepository(NodeRepository repository);

    void injectAlarmService(AlarmService service);

    void injectAuthorizedActivity(LaunchCaltaLioActivityAuthorized activity);

    VpnController getVpnController();

    AppLockController getAppLockController();

    /**
     * Android creates content providers before Application.onCreate. If this is called from a
     * provider's onCreate, the component must already exist by then.
     */
    void injectStatusProvider(StatusInfoContentProvider provider);

    void injectNodeInfoViewModel(NodeInfoViewModel viewModel);

    void injectCaltaLioReceiver(CaltaLioReceiver receiver);

    /**
     * A provider needs its injection done before its first query is served.
     */
    void injectExportProvider(ExportDatabaseContentProvider provider);

    void injectApiService(CaltaLioClientApiService service);

    StatusStore getStatusStore();

    ProfileManager getProfileManager();

    PolicyAuth getPolicyAuth();

    RocPrefs getRocPrefs();

    void injectNsdHelperBase(NsdHelperBase helper);
}
