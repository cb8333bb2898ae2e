package app.di2;

import app.network.NetworkStateObserver;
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

import app.core.PushNotificationRegistrar;
import app.diagnostics.DstInfoReport;
import app.diagnostics.IplirDiagReport;
import app.diagnostics.PacketDbReport;
import app.diagnostics.SettingsReport;
import app.diagnostics.StatusPrefsReport;
import app.diagnostics.VersionsReport;
import app.integrity.RegulationCheck;
import app.nativecore.NativeCoreConsumer;
import app.report.ReportBuilder;
import app.safetynet.CoreAccessor;
import app.state.IntegrityMonitor;
import app.task2.ConnectionCheckTask;
import app.task2.ServiceTask;
import policy.command.PolicyCommandHandler;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity;
import ru.meldator.vipnetandroidclient.ui.debug.DebugButtonResetActiveCoordinatorFragment;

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

    void injectLogCleaner(LogCleaner logCleaner);

    default void injectCoreComponent(LogCleaner logCleaner) {
        injectLogCleaner(logCleaner);
    }

    void injectExportDatabaseNativeProxy(ExportDatabaseNativeProxy exportProxy);

    void injectVpnTaskController(VpnTaskController taskController);

    InAppUpdater getInAppUpdater();

    default InAppUpdater getStatusReporter() {
        return getInAppUpdater();
    }

    LicenseStore getLicenseStore();

    default LicenseStore getCryptoStore() {
        return getLicenseStore();
    }

    void injectVpnEstablisher(VpnEstablisher establisher);

    void injectLaunchCaltaLioActivity(LaunchCaltaLioActivity activity);

    void injectUpgradeSoftService(UpgradeSoftService service);

    void injectRocPrefsReport(RocPrefsReport report);

    Context getContext();

    AppSettings getCoreApi();

    PackageFilterSwitch getStorage();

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

    void injectLaunchCaltaLioActivityAuthorized(LaunchCaltaLioActivityAuthorized activity);

    VpnController getVpnController();

    AppLockController getAppLockController();

    /**
     * Android creates content providers before Application.onCreate. If this is called from a
     * provider's onCreate, the component must already exist by then.
     */
    void injectStatusInfoContentProvider(StatusInfoContentProvider provider);

    void injectNodeInfoViewModel(NodeInfoViewModel viewModel);

    void injectCaltaLioReceiver(CaltaLioReceiver receiver);

    /**
     * A provider needs its injection done before its first query is served.
     */
    void injectExportDatabaseContentProvider(ExportDatabaseContentProvider provider);

    void injectCaltaLioClientApiService(CaltaLioClientApiService service);

    StatusStore getStatusStore();

    ProfileManager getProfileManager();

    PolicyAuth getPolicyAuth();

    RocPrefs getRocPrefs();

    void injectNsdHelperBase(NsdHelperBase helper);

    void injectNativeCoreConsumer(NativeCoreConsumer consumer);

    void injectVpnController(VpnController vpnController);

    void injectIntegrityMonitor(IntegrityMonitor integrityMonitor);

    void injectCoreAccessor(CoreAccessor coreAccessor);

    void injectPushNotificationRegistrar(PushNotificationRegistrar registrar);

    void injectCaltaLioClientApp(CaltaLioClientApp app);

    void injectCaltaLioService(CaltaLioService service);

    void injectRegulationCheck(RegulationCheck regulationCheck);

    void injectReportBuilder(ReportBuilder reportBuilder);

    void injectStatusPrefsReport(StatusPrefsReport report);

    void injectIplirDiagReport(IplirDiagReport report);

    void injectPacketDbReport(PacketDbReport report);

    void injectSettingsReport(SettingsReport report);

    void injectDstInfoReport(DstInfoReport report);

    void injectVersionsReport(VersionsReport report);

    void injectPolicyCommandHandler(PolicyCommandHandler handler);

    void injectServiceTask(ServiceTask serviceTask);

    void injectConnectionCheckTask(ConnectionCheckTask task);

    /*
     * The same injections under the names their callers use: inject(target) picks the method by
     * the target's type, and the short getters hand out the same graph objects as the get* ones.
     */
    default void inject(ScreenReceiver target) { injectScreenReceiver(target); }

    default void inject(CaltaLioReceiver target) { injectCaltaLioReceiver(target); }

    default void inject(CaltaLioClientApiService target) { injectCaltaLioClientApiService(target); }

    default void inject(LifecycleService target) { injectLifecycleService(target); }

    default void inject(LaunchCaltaLioActivity target) { injectLaunchCaltaLioActivity(target); }

    default void inject(LaunchCaltaLioActivityAuthorized target) { injectLaunchCaltaLioActivityAuthorized(target); }

    default void inject(VpnEstablisher target) { injectVpnEstablisher(target); }

    default void inject(VpnTaskController target) { injectVpnTaskController(target); }

    default void inject(NodeRepository target) { injectNodeRepository(target); }

    default void inject(NodeInfoViewModel target) { injectNodeInfoViewModel(target); }

    default void inject(NsdHelperBase target) { injectNsdHelperBase(target); }

    default void inject(RegulationCheck target) { injectRegulationCheck(target); }

    default void inject(DebugActivity target) {
        target.core = getCoreSettings();
        target.controller = getVpnController();
    }

    default void inject(DebugButtonResetActiveCoordinatorFragment target) {
        target.core = getCoreSettings();
        target.statusPrefs = getStatusStore();
    }

    /** NetworkStateObserver has no injected members: nothing to set. */
    default void inject(NetworkStateObserver target) { }

    default void injectJeTarget(CoreAccessor target) { injectCoreAccessor(target); }

    default void injectMeTarget(PushNotificationRegistrar target) { injectPushNotificationRegistrar(target); }

    default Context context() { return getContext(); }

    default NativeCore nativeCore() { return getCoreSettings(); }

    default NativeCore getCore() { return getCoreSettings(); }

    default NativeCore core() { return getCoreSettings(); }

    default NativeCore getNativeCore() { return getCoreSettings(); }

    default NativeCore provideNativeCore() { return getCoreSettings(); }

    default AppSettings iplirPrefs() { return getCoreApi(); }

    default AppSettings getIplirPrefs() { return getCoreApi(); }

    default AppSettings appSettings() { return getCoreApi(); }

    default AppSettings provideAppSettings() { return getCoreApi(); }

    default AppSettings settings() { return getCoreApi(); }

    default FeatureFlags featureFlags() { return getFeatureFlags(); }

    default FeatureFlags getFeatures() { return getFeatureFlags(); }

    default FeatureFlags getFeaturePrefs() { return getFeatureFlags(); }

    default FeatureFlags featuresPrefs() { return getFeatureFlags(); }

    default FeatureFlags pagerDependency() { return getFeatureFlags(); }

    default FeatureFlags provideFeatureFlags() { return getFeatureFlags(); }

    default AppPaths appPaths() { return getAppPaths(); }

    default AppPaths workspace() { return getAppPaths(); }

    default AppPaths getWorkspace() { return getAppPaths(); }

    default StatusStore statusStore() { return getStatusStore(); }

    default StatusStore statusPrefs() { return getStatusStore(); }

    default StatusStore provideStatusStore() { return getStatusStore(); }

    default PreferencesStore preferencesStore() { return getPreferencesStore(); }

    default PreferencesStore getConfig() { return getPreferencesStore(); }

    default PreferencesStore getNeStore() { return getPreferencesStore(); }

    default AppLockController appLockController() { return getAppLockController(); }

    default AuthorizationPolicy authorizationPolicy() { return getAuthorizationPolicy(); }

    default VpnController vpnController() { return getVpnController(); }

    default VpnController controller() { return getVpnController(); }

    default VpnController getServiceController() { return getVpnController(); }

    default LoggingConfigurator loggingConfigurator() { return getLoggingConfigurator(); }

    default LoggingConfigurator provideLoggingConfigurator() { return getLoggingConfigurator(); }

    default RocPrefs rocPrefs() { return getRocPrefs(); }

    default RocPrefs getV2Api() { return getRocPrefs(); }

    default PolicyAuth getM2Api() { return getPolicyAuth(); }

    default LicenseStore licenseStore() { return getLicenseStore(); }

    default InAppUpdater inAppUpdater() { return getInAppUpdater(); }

    default InAppUpdater inAppUpdateDependency() { return getInAppUpdater(); }

    default PackageFilterSwitch enabledAppsList() { return getStorage(); }

    default PackageFilterSwitch getNetworkApi() { return getStorage(); }
}
