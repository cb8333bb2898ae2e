/*
 * Builds and hands out the application's object graph on top of an upstream component held in
 * deps. The constructor runs initialize. It creates thin providers that read from deps on every
 * call, and scoped providers wrapped in Dagger's DoubleCheck, which build one instance on the
 * first get() and return that same instance afterwards. The inject methods fill fields on
 * receivers, services, activities, tasks and reports, and the getters expose the same values, so
 * consumers fed from one scoped provider share one object. Every value read from a deps accessor
 * passes Objects.requireNonNull, so a null stops the injection with a NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.adminpassword.AdminPasswordBinding;
import app.alvovex.AlvoVexBinding;
import app.oblanex.PreferencesStoreFactory;
import app.oblanex.SystemStatusMonitorFactory;
import app.binaries.BinaryUpdater;
import app.broadcast.ReportHub;
import app.callbacks.AuthorizationPolicyFactory;
import app.core.AuthorizationPolicy;
import app.core.PreferencesStore;
import app.core.PushNotificationRegistrar;
import app.core.SystemStatusMonitor;
import app.core.VpnEstablisher;
import app.db.CrossProcessLock;
import app.db.export.ExportDbHelper;
import app.db.export.NodeRepository;
import app.di.AppStartup;
import app.di.DependencyGraph;
import app.di.ProfileManager;
import app.di.ProfileManagerProvider;
import app.di.VpnController;
import app.di4.ProviderFactory;
import app.diagnostics.DstInfoReport;
import app.diagnostics.IplirDiagReport;
import app.diagnostics.PacketDbReport;
import app.diagnostics.RocPrefsReport;
import app.diagnostics.SettingsReport;
import app.diagnostics.StatusPrefsReport;
import app.diagnostics.VersionsReport;
import app.dispatch.ExportDbHelperFactory;
import app.hostbinding.HostListBinding;
import hostlist.NodeInfoViewModel;
import app.integrity.RegulationCheck;
import app.license.LicenseStore;
import app.lockout.PolicyAuth;
import app.logging.LoggingConfigurator;
import app.logs.LogCleaner;
import app.nativecore.NativeCoreConsumer;
import app.nsd.NsdHelperBase;
import app.report.ReportBuilder;
import app.report.CoordinatorSettings;
import app.safetynet.CoreAccessor;
import app.settings2.AppPaths;
import app.settings2.ProcessEnvironment;
import app.settings2.DeadlockDetector;
import app.settings2.DeviceIdleMonitor;
import app.settings2.FeatureFlags;
import app.settings2.PackageFilterSwitch;
import app.settings2.StatusStore;
import app.state.IntegrityMonitor;
import app.status2.ClientStatusService;
import app.task2.ConnectionCheckTask;
import app.task2.IplirConfWriter;
import app.task2.ServiceTask;
import app.task2.VpnTaskController;
import app.update.InAppUpdater;
import policy.command.PolicyCommandHandler;
import ui.binding.ScreenModelFactory;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.broadcast.ScreenReceiver;
import ru.meldator.vipnetandroidclient.broadcast.CaltaLioReceiver;
import ru.meldator.vipnetandroidclient.ipc.CaltaLioClientApiService;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseContentProvider;
import ru.meldator.vipnetandroidclient.provider.ExportDatabaseNativeProxy;
import ru.meldator.vipnetandroidclient.provider.status.StatusInfoContentProvider;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.services.AlarmService;
import ru.meldator.vipnetandroidclient.services.LifecycleService;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivity;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivityAuthorized;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

import java.util.Objects;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

/**
 * Implements AppComponent by passing unscoped values straight through from deps and caching scoped
 * ones in the provider fields. The constructor assigns every provider field through initialize
 * before it returns.
 */
public final class AppComponentImpl implements AppComponent {

  /**
   * Upstream component queried on each injection; its values are not cached here, so each call
   * sees whatever deps returns at that moment.
   */
  public final app.di4.AppComponent deps;

  /**
   * Reads Context from deps on each get(); most factories in initialize receive this provider.
   */
  public ContextProvider contextFactory;

  public InfoProvider infoFactory;

  /**
   * Scoped PreferencesStore. Several inject methods call get() on it and drop the result, which
   * still makes the single instance get built at that point.
   */
  public Provider<PreferencesStore> keyFactory;

  public ValueProvider valueFactory;

  /**
   * Scoped AuthorizationPolicy shared by CaltaLioService, VpnController,
   * LaunchCaltaLioActivityAuthorized and getAuthorizationPolicy.
   */
  public Provider<AuthorizationPolicy> lockFactory;

  public CoreAccessProvider accessFactory;

  public NetworkManagerProvider networkFactory;

  public CoreSettingsProvider coreFactory;

  /**
   * Scoped ExportDbHelper; the export content provider and its native proxy receive the same
   * helper.
   */
  public Provider<ExportDbHelper> cryptoFactory;

  /**
   * Scoped CoordinatorSettings, used in this class only as an input to ProfileManagerProvider.
   */
  public Provider<CoordinatorSettings> tokenFactory;

  public SessionProvider sessionFactory;

  /**
   * Scoped SystemStatusMonitor, given to CaltaLioService as pushHandler and to ConnectionCheckTask
   * as pushClient.
   */
  public Provider<SystemStatusMonitor> prefsFactory;

  public Provider<AppLockController> appLockFactory;

  /**
   * Scoped ProfileManager. VpnEstablisher, VpnController, CaltaLioService, ConnectionCheckTask,
   * CaltaLioClientApiService and getProfileManager all receive the same object.
   */
  public Provider<ProfileManager> certFactory;

  /**
   * Scoped IplirConfWriter built by ScreenModelFactory; ServiceTask stores it as handler.
   */
  public Provider<IplirConfWriter> keyStoreFactory;

  public SettingsProvider storeFactory;

  /**
   * Reads BinaryUpdater from deps.getCertificates on each get().
   */
  public KeyProvider keyProvider;

  /**
   * Scoped AppStartup built by DependencyGraph from thirteen providers; CaltaLioClientApp and
   * CaltaLioService receive this instance.
   */
  public Provider<AppStartup> settingsFactory;

  /**
   * Scoped VpnController built by ReportHub. It is a separate object from any VpnController passed
   * into injectVpnController.
   */
  public Provider<VpnController> pinFactory;

  public Provider<RocPrefs> rocPrefsFactory;

  /**
   * Scoped InAppUpdater, given to AlarmService and returned by getInAppUpdater.
   */
  public Provider<InAppUpdater> licenseFactory;

  /**
   * Scoped PolicyAuth, shared by PolicyCommandHandler and getPolicyAuth.
   */
  public Provider<PolicyAuth> profileFactory;

  public Provider<LicenseStore> licenseStoreFactory;

  /**
   * Scoped ClientStatusService built by HostListBinding; UpgradeSoftService,
   * StatusInfoContentProvider and CaltaLioClientApiService share it.
   */
  public Provider<ClientStatusService> rocFactory;

  public AppComponentImpl(ConfigHolder config, app.di4.AppComponent deps) {
    // deps must be stored before initialize runs, because the inject methods and the adapter
    // providers read through it.
    this.deps = deps;

    initialize(config, deps);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ConfigHolder config,
      final app.di4.AppComponent deps) {
    this.contextFactory = new ContextProvider(deps);
    this.infoFactory = new InfoProvider(deps);
    // DoubleCheck wraps the factory, so repeated keyFactory.get() calls return one
    // PreferencesStore.
    this.keyFactory = DoubleCheck.provider(new PreferencesStoreFactory(config, 4));
    this.valueFactory = new ValueProvider(deps);
    // The policy is built lazily, on the first lockFactory.get(), from the four providers passed
    // here.
    this.lockFactory = DoubleCheck.provider(new AuthorizationPolicyFactory(contextFactory, infoFactory, keyFactory, valueFactory, 1));
    this.accessFactory = new CoreAccessProvider(deps);
    this.networkFactory = new NetworkManagerProvider(deps);
    this.coreFactory = new CoreSettingsProvider(deps);
    // Needs coreFactory and accessFactory, which are assigned just above.
    this.cryptoFactory = DoubleCheck.provider(new ExportDbHelperFactory(contextFactory, coreFactory, accessFactory, infoFactory, 2));
    this.tokenFactory = DoubleCheck.provider(new AdminPasswordBinding(config, contextFactory, coreFactory, 5));
    this.sessionFactory = new SessionProvider(deps);
    // Receives cryptoFactory, so this monitor's factory holds the same scoped ExportDbHelper
    // provider the export consumers use.
    this.prefsFactory = DoubleCheck.provider(new SystemStatusMonitorFactory(config, contextFactory, infoFactory, valueFactory, networkFactory, accessFactory, sessionFactory, cryptoFactory));
    this.appLockFactory = DoubleCheck.provider(new CrossProcessLock(contextFactory, valueFactory));
    // ProfileManagerProvider takes ten providers, including the scoped tokenFactory, prefsFactory
    // and appLockFactory, so those lines must come first.
    this.certFactory = DoubleCheck.provider(new ProfileManagerProvider(infoFactory, keyFactory, accessFactory, valueFactory, networkFactory, cryptoFactory, tokenFactory, prefsFactory, coreFactory, appLockFactory));
    this.keyStoreFactory = DoubleCheck.provider(new ScreenModelFactory(contextFactory, infoFactory, keyFactory, accessFactory, networkFactory, valueFactory));
    this.storeFactory = new SettingsProvider(deps);
    this.keyProvider = new KeyProvider(deps);
    // DependencyGraph takes certFactory and appLockFactory, so AppStartup's provider can only be
    // assigned after ProfileManager's exists.
    this.settingsFactory = DoubleCheck.provider(new DependencyGraph(contextFactory, infoFactory, keyFactory, valueFactory, networkFactory, accessFactory, lockFactory, coreFactory, storeFactory, keyProvider, certFactory, cryptoFactory, appLockFactory));
    // ReportHub takes settingsFactory, which places VpnController after AppStartup in the build
    // order.
    this.pinFactory = DoubleCheck.provider(new ReportHub(config, settingsFactory));
    // The trailing number selects which binding the shared factory supplies.
    this.rocPrefsFactory = DoubleCheck.provider(new ServiceFactory(config, contextFactory, 1));
    this.licenseFactory = DoubleCheck.provider(new AlvoVexBinding(config, contextFactory, networkFactory, 7));
    // A second ServiceFactory instance with its own DoubleCheck, so the PolicyAuth cached here is
    // independent of the RocPrefs cached in rocPrefsFactory.
    this.profileFactory = DoubleCheck.provider(new ServiceFactory(config, contextFactory, 0));
    // Supplies LicenseStore; only getLicenseStore reads it.
    this.licenseStoreFactory = DoubleCheck.provider(new ProviderFactory(config, contextFactory, coreFactory, 1));
    this.rocFactory = DoubleCheck.provider(new HostListBinding(config, contextFactory, valueFactory, infoFactory, accessFactory));
  }

  @Override
  public final void injectScreenReceiver(ScreenReceiver screenReceiver) {
    // Reads AppSettings from deps on each injection; a null makes requireNonNull throw before the
    // receiver field is written.
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    screenReceiver.activityTracker = appSettings;
  }

  @Override
  public final void injectLogCleaner(LogCleaner logCleaner) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    logCleaner.workspace = appPaths;
  }

  @Override
  public final void injectExportDatabaseNativeProxy(ExportDatabaseNativeProxy exportDatabaseNativeProxy) {
    // Same helper instance the content provider receives, since cryptoFactory caches it.
    exportDatabaseNativeProxy.dbHelper = cryptoFactory.get();
  }

  @Override
  public final void injectVpnTaskController(VpnTaskController vpnTaskController) {
    // The result is dropped; the call only makes sure the scoped PreferencesStore exists before
    // the controller is filled.
    keyFactory.get();
    // Rejects a null controller explicitly, because no field write has yet happened that would
    // raise the exception.
    Objects.requireNonNull(vpnTaskController);
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    vpnTaskController.clientBinding = statusStore;
  }

  @Override
  public final void injectVpnEstablisher(VpnEstablisher vpnEstablisher) {
    // Fields are filled in the order shown. If a later deps accessor returns null, the establisher
    // is left partly injected, with the earlier fields already set.
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    vpnEstablisher.vpnSettings = nativeCore;
    // Builds the scoped VpnController on first use; the value is not stored on the establisher.
    pinFactory.get();
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    vpnEstablisher.profileStore = appPaths;
    keyFactory.get();
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    vpnEstablisher.appSettings = appSettings;
    // FeatureFlags is checked but not assigned, so a null from deps still aborts this injection.
    Objects.requireNonNull(deps.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
    PackageFilterSwitch packageFilterSwitch = deps.getStorage();
    Objects.requireNonNull(packageFilterSwitch, "Cannot return null from a non-@Nullable component method");
    vpnEstablisher.appsStore = packageFilterSwitch;
    // Same ProfileManager instance that VpnController, CaltaLioService and the other consumers
    // receive.
    vpnEstablisher.profileManager = certFactory.get();
    DeviceIdleMonitor deviceIdleMonitor = deps.getProfiles();
    Objects.requireNonNull(deviceIdleMonitor, "Cannot return null from a non-@Nullable component method");
    vpnEstablisher.powerUtils = deviceIdleMonitor;
  }

  @Override
  public final void injectLaunchCaltaLioActivity(LaunchCaltaLioActivity launchCaltaLioActivity) {
    keyFactory.get();
    Objects.requireNonNull(launchCaltaLioActivity);
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    launchCaltaLioActivity.statusPrefs = statusStore;
  }

  @Override
  public final void injectUpgradeSoftService(UpgradeSoftService upgradeSoftService) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    upgradeSoftService.settings = appPaths;
    // vpnStatsViewModel receives the scoped ClientStatusService held in rocFactory.
    upgradeSoftService.vpnStatsViewModel = rocFactory.get();
  }

  @Override
  public final void injectRocPrefsReport(RocPrefsReport rocPrefsReport) {
    // Same RocPrefs instance that CaltaLioService and getRocPrefs receive.
    rocPrefsReport.rocPrefs = rocPrefsFactory.get();
  }

  public final void injectNodeInfoViewModel(NodeInfoViewModel nodeInfoViewModel) {
    // Assigns nothing: the method only checks that deps yields a non-null StatusStore and that the
    // view model is non-null.
    Objects.requireNonNull(deps.getTransport(), "Cannot return null from a non-@Nullable component method");
    Objects.requireNonNull(nodeInfoViewModel);
  }

  public final void injectVpnController(VpnController vpnController) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    vpnController.keyStorage = appPaths;
    vpnController.credentialsStore = keyFactory.get();
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    vpnController.dstStatus = statusStore;
    // AppSettings is only checked for null, not stored.
    Objects.requireNonNull(deps.getCoreApi(), "Cannot return null from a non-@Nullable component method");
    // restrictions and profileManager come from scoped providers, so they are the same objects
    // CaltaLioService holds.
    vpnController.restrictions = lockFactory.get();
    vpnController.profileManager = certFactory.get();
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    vpnController.vpnService = nativeCore;
    // Makes sure the scoped IplirConfWriter is built; the result is not assigned.
    keyStoreFactory.get();
  }

  public final void injectIntegrityMonitor(IntegrityMonitor integrityMonitor) {
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    integrityMonitor.context = context;
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    integrityMonitor.auditLogger = nativeCore;
  }

  public final void injectCoreAccessor(CoreAccessor coreAccessor) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    coreAccessor.core = nativeCore;
  }

  public final void injectPushNotificationRegistrar(PushNotificationRegistrar pushNotificationRegistrar) {
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    pushNotificationRegistrar.context = context;
    // AppPaths is only checked; settings on the next line is filled from the scoped VpnController
    // instead.
    Objects.requireNonNull(deps.getNetworkConfig(), "Cannot return null from a non-@Nullable component method");
    pushNotificationRegistrar.settings = pinFactory.get();
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    pushNotificationRegistrar.vpnClient = statusStore;
  }

  public final void injectCaltaLioClientApp(CaltaLioClientApp caltaLioClientApp) {
    // The first call builds the scoped AppStartup; CaltaLioService later receives this same object
    // as policyManager.
    caltaLioClientApp.appInitializer = settingsFactory.get();
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApp.storage = appPaths;
    // StatusStore here, and DeadlockDetector a few lines below, are only checked for null; neither
    // is assigned to the app.
    Objects.requireNonNull(deps.getTransport(), "Cannot return null from a non-@Nullable component method");
    LoggingConfigurator loggingConfigurator = deps.getKeyStore();
    Objects.requireNonNull(loggingConfigurator, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApp.acraSender = loggingConfigurator;
    // Creates the scoped ClientStatusService at this point without storing it.
    rocFactory.get();
    Objects.requireNonNull(deps.getFileAccess(), "Cannot return null from a non-@Nullable component method");
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApp.auditLogger = nativeCore;
    // Creates the scoped PolicyAuth without storing it; PolicyCommandHandler and getPolicyAuth
    // later receive this instance.
    profileFactory.get();
  }

  /**
   * Fills thirteen fields, mixing per-call deps values with seven scoped instances (policy,
   * AppStartup, ProfileManager, PreferencesStore, RocPrefs, AppLockController,
   * SystemStatusMonitor). Those seven are the same objects the other inject methods hand out.
   */
  public final void injectCaltaLioService(CaltaLioService caltaLioService) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    caltaLioService.settings = appPaths;
    caltaLioService.authPolicy = lockFactory.get();
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    caltaLioService.vpnCore = nativeCore;
    caltaLioService.policyManager = settingsFactory.get();
    caltaLioService.connectionState = certFactory.get();
    caltaLioService.dstStore = keyFactory.get();
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    caltaLioService.userSettings = appSettings;
    FeatureFlags featureFlags = deps.getDeviceInfo();
    Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
    caltaLioService.pushSettings = featureFlags;
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    caltaLioService.statusHolder = statusStore;
    caltaLioService.rocPrefs = rocPrefsFactory.get();
    DeviceIdleMonitor deviceIdleMonitor = deps.getProfiles();
    Objects.requireNonNull(deviceIdleMonitor, "Cannot return null from a non-@Nullable component method");
    caltaLioService.idleMode = deviceIdleMonitor;
    caltaLioService.appLock = appLockFactory.get();
    caltaLioService.pushHandler = prefsFactory.get();
  }

  public final void injectRegulationCheck(RegulationCheck regulationCheck) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    regulationCheck.listener = nativeCore;
  }

  public final void injectReportBuilder(ReportBuilder reportBuilder) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    reportBuilder.storage = appPaths;
    // vpnCtrl receives the scoped VpnController, shared with ServiceTask, CaltaLioReceiver and
    // PushNotificationRegistrar.
    reportBuilder.vpnCtrl = pinFactory.get();
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    reportBuilder.core = nativeCore;
  }

  public final void injectStatusPrefsReport(StatusPrefsReport statusReport) {
    // Result dropped; only makes sure the scoped PreferencesStore exists.
    keyFactory.get();
    Objects.requireNonNull(statusReport);
    // AppSettings is checked but not kept; only StatusStore is assigned.
    Objects.requireNonNull(deps.getCoreApi(), "Cannot return null from a non-@Nullable component method");
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    statusReport.state = statusStore;
  }

  public final void injectIplirDiagReport(IplirDiagReport commandReport) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    commandReport.core = nativeCore;
  }

  public final void injectPacketDbReport(PacketDbReport coreLogReport) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    coreLogReport.core = nativeCore;
  }

  public final void injectSettingsReport(SettingsReport appSettingsReport) {
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    appSettingsReport.core = appSettings;
  }

  public final void injectDstInfoReport(DstInfoReport stateDumpReport) {
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    stateDumpReport.state = statusStore;
  }

  public final void injectVersionsReport(VersionsReport coreInfoReport) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    coreInfoReport.core = nativeCore;
  }

  public final void injectPolicyCommandHandler(PolicyCommandHandler policyCommandHandler) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    policyCommandHandler.appComponent = nativeCore;
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    policyCommandHandler.statusPrefs = statusStore;
    // FeatureFlags is checked but not stored on the handler.
    Objects.requireNonNull(deps.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    policyCommandHandler.pathResolver = appPaths;
    // Scoped PolicyAuth, the same instance that getPolicyAuth returns.
    policyCommandHandler.policiesAuthorizationController = profileFactory.get();
  }

  @Override
  public final Context getContext() {
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    return context;
  }

  /**
   * Fills eight fields from deps and from the scoped VpnController and IplirConfWriter; a null
   * from any accessor stops partway with the earlier fields already set.
   */
  public final void injectServiceTask(ServiceTask serviceTask) {
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    serviceTask.result = appPaths;
    keyFactory.get();
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    serviceTask.core = appSettings;
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    serviceTask.vpnState = statusStore;
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    serviceTask.context = context;
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    serviceTask.coreListener = nativeCore;
    serviceTask.resultHandler = pinFactory.get();
    serviceTask.handler = keyStoreFactory.get();
    // The only read of deps.getCoreSettingsStore in this class; it returns the ProcessEnvironment
    // stored as config.
    ProcessEnvironment coreSettingsStore = deps.getCoreSettingsStore();
    Objects.requireNonNull(coreSettingsStore, "Cannot return null from a non-@Nullable component method");
    serviceTask.config = coreSettingsStore;
  }

  @Override
  public final AppSettings getCoreApi() {
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    return appSettings;
  }

  public final void injectConnectionCheckTask(ConnectionCheckTask connectionCheckTask) {
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    connectionCheckTask.context = context;
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    connectionCheckTask.core = nativeCore;
    // AppSettings is checked but not stored.
    Objects.requireNonNull(deps.getCoreApi(), "Cannot return null from a non-@Nullable component method");
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    connectionCheckTask.vpnManager = statusStore;
    DeviceIdleMonitor idleModeSettings = deps.getProfiles();
    Objects.requireNonNull(idleModeSettings, "Cannot return null from a non-@Nullable component method");
    connectionCheckTask.settings = idleModeSettings;
    // The same SystemStatusMonitor that CaltaLioService stores as pushHandler.
    connectionCheckTask.pushClient = prefsFactory.get();
    connectionCheckTask.statusNotifier = certFactory.get();
  }

  @Override
  public final PackageFilterSwitch getStorage() {
    PackageFilterSwitch packageFilterSwitch = deps.getStorage();
    Objects.requireNonNull(packageFilterSwitch, "Cannot return null from a non-@Nullable component method");
    return packageFilterSwitch;
  }

  @Override
  public final NativeCore getCoreSettings() {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    return nativeCore;
  }

  @Override
  public final LoggingConfigurator getLoggingConfigurator() {
    // The configurator comes from deps.getKeyStore, the same accessor that feeds SettingsProvider
    // and the CaltaLioClientApp and CaltaLioReceiver injections.
    LoggingConfigurator loggingConfigurator = deps.getKeyStore();
    Objects.requireNonNull(loggingConfigurator, "Cannot return null from a non-@Nullable component method");
    return loggingConfigurator;
  }

  @Override
  public final AppPaths getAppPaths() {
    // AppPaths comes from deps.getNetworkConfig, as in InfoProvider.
    AppPaths appPaths = deps.getNetworkConfig();
    Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
    return appPaths;
  }

  @Override
  public final FeatureFlags getFeatureFlags() {
    // FeatureFlags comes from deps.getDeviceInfo, as in NetworkManagerProvider.
    FeatureFlags featureFlags = deps.getDeviceInfo();
    Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
    return featureFlags;
  }

  @Override
  public final DeadlockDetector getDeadlockDetector() {
    // DeadlockDetector comes from deps.getFileAccess.
    DeadlockDetector deadlockDetector = deps.getFileAccess();
    Objects.requireNonNull(deadlockDetector, "Cannot return null from a non-@Nullable component method");
    return deadlockDetector;
  }

  @Override
  public final void injectLifecycleService(LifecycleService lifecycleService) {
    // Same AppLockController instance that CaltaLioService, CaltaLioClientApiService and
    // getAppLockController receive.
    lifecycleService.appLock = appLockFactory.get();
  }

  @Override
  public final void injectNodeRepository(NodeRepository nodeRepository) {
    Context context = deps.getContext();
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
    nodeRepository.context = context;
  }

  @Override
  public final void injectAlarmService(AlarmService alarmService) {
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    alarmService.statusPrefs = statusStore;
    DeviceIdleMonitor deviceIdleMonitor = deps.getProfiles();
    Objects.requireNonNull(deviceIdleMonitor, "Cannot return null from a non-@Nullable component method");
    alarmService.powerManagerHelper = deviceIdleMonitor;
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    alarmService.core = nativeCore;
    // Same InAppUpdater that getInAppUpdater returns.
    alarmService.updateManager = licenseFactory.get();
  }

  @Override
  public final void injectLaunchCaltaLioActivityAuthorized(LaunchCaltaLioActivityAuthorized launchCaltaLioActivityAuthorized) {
    launchCaltaLioActivityAuthorized.connectionPolicy = lockFactory.get();
  }

  @Override
  public final void injectStatusInfoContentProvider(StatusInfoContentProvider statusInfoContentProvider) {
    // The scoped provider is read before the deps check, so a null AppSettings throws after
    // infoProvider is already set.
    statusInfoContentProvider.infoProvider = rocFactory.get();
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    statusInfoContentProvider.api = appSettings;
  }

  @Override
  public final void injectNativeCoreConsumer(NativeCoreConsumer nativeCoreConsumer) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    nativeCoreConsumer.coreSettings = nativeCore;
    // FeatureFlags is checked after coreSettings is assigned, so a null there throws with that
    // field already written.
    Objects.requireNonNull(deps.getDeviceInfo(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public final void injectCaltaLioReceiver(CaltaLioReceiver caltaLioReceiver) {
    // settings receives the scoped PreferencesStore itself, unlike the methods that only call
    // get() and drop the result.
    caltaLioReceiver.settings = keyFactory.get();
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    caltaLioReceiver.configStore = statusStore;
    caltaLioReceiver.shutdownHandler = pinFactory.get();
    LoggingConfigurator loggingConfigurator = deps.getKeyStore();
    Objects.requireNonNull(loggingConfigurator, "Cannot return null from a non-@Nullable component method");
    caltaLioReceiver.timeZoneHandler = loggingConfigurator;
  }

  @Override
  public final void injectExportDatabaseContentProvider(ExportDatabaseContentProvider exportDatabaseContentProvider) {
    // Same ExportDbHelper the native proxy receives.
    exportDatabaseContentProvider.dbHelper = cryptoFactory.get();
    AppSettings appSettings = deps.getCoreApi();
    Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
    exportDatabaseContentProvider.settings = appSettings;
  }

  @Override
  public final void injectCaltaLioClientApiService(CaltaLioClientApiService caltaLioClientApiService) {
    // networkState receives the scoped VpnController; the remaining scoped fields follow before
    // any deps value is checked.
    caltaLioClientApiService.networkState = pinFactory.get();
    caltaLioClientApiService.appLockManager = appLockFactory.get();
    caltaLioClientApiService.profileManager = certFactory.get();
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApiService.keyManager = statusStore;
    FeatureFlags featureFlags = deps.getDeviceInfo();
    Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApiService.certManager = featureFlags;
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    caltaLioClientApiService.coreService = nativeCore;
    caltaLioClientApiService.tunnelManager = rocFactory.get();
  }

  @Override
  public final StatusStore getStatusStore() {
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    return statusStore;
  }

  @Override
  public final void injectNsdHelperBase(NsdHelperBase nsdHelperBase) {
    NativeCore nativeCore = deps.getCoreSettings();
    Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
    nsdHelperBase.core = nativeCore;
    StatusStore statusStore = deps.getTransport();
    Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
    nsdHelperBase.statusPrefs = statusStore;
  }

  @Override
  public final InAppUpdater getInAppUpdater() {
    // Returns the cached instance; whichever caller comes first, this getter or an inject method,
    // triggers its construction.
    return licenseFactory.get();
  }

  @Override
  public final LicenseStore getLicenseStore() {
    return licenseStoreFactory.get();
  }

  @Override
  public final AuthorizationPolicy getAuthorizationPolicy() {
    return lockFactory.get();
  }

  @Override
  public final PreferencesStore getPreferencesStore() {
    // Same PreferencesStore that the inject methods either store or build via get().
    return keyFactory.get();
  }

  @Override
  public final VpnController getVpnController() {
    return pinFactory.get();
  }

  @Override
  public final AppLockController getAppLockController() {
    return appLockFactory.get();
  }

  @Override
  public final ProfileManager getProfileManager() {
    return certFactory.get();
  }

  @Override
  public final PolicyAuth getPolicyAuth() {
    return profileFactory.get();
  }

  @Override
  public final RocPrefs getRocPrefs() {
    return rocPrefsFactory.get();
  }

  /**
   * Unscoped adapter that reads Context from deps on every get() and caches nothing, so factories
   * can take the value lazily as a Provider.
   */
  public static final class ContextProvider implements Provider<Context> {
    public final app.di4.AppComponent deps;

    public ContextProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final Context get() {
      Context context = deps.getContext();
      Objects.requireNonNull(context, "Cannot return null from a non-@Nullable component method");
      return context;
    }
  }

  /**
   * Adapts deps.getNetworkConfig, which returns AppPaths, to a Provider; no caching.
   */
  public static final class InfoProvider implements Provider<AppPaths> {
    public final app.di4.AppComponent deps;

    public InfoProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final AppPaths get() {
      AppPaths appPaths = deps.getNetworkConfig();
      Objects.requireNonNull(appPaths, "Cannot return null from a non-@Nullable component method");
      return appPaths;
    }
  }

  /**
   * Adapts deps.getTransport, which returns StatusStore; no caching.
   */
  public static final class ValueProvider implements Provider<StatusStore> {
    public final app.di4.AppComponent deps;

    public ValueProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final StatusStore get() {
      StatusStore statusStore = deps.getTransport();
      Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
      return statusStore;
    }
  }

  /**
   * Adapts deps.getCoreApi, which returns AppSettings; no caching.
   */
  public static final class CoreAccessProvider implements Provider<AppSettings> {
    public final app.di4.AppComponent deps;

    public CoreAccessProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final AppSettings get() {
      AppSettings appSettings = deps.getCoreApi();
      Objects.requireNonNull(appSettings, "Cannot return null from a non-@Nullable component method");
      return appSettings;
    }
  }

  /**
   * Adapts deps.getDeviceInfo, which returns FeatureFlags; no caching.
   */
  public static final class NetworkManagerProvider implements Provider<FeatureFlags> {
    public final app.di4.AppComponent deps;

    public NetworkManagerProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final FeatureFlags get() {
      FeatureFlags featureFlags = deps.getDeviceInfo();
      Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
      return featureFlags;
    }
  }

  /**
   * Adapts deps.getCoreSettings, which returns NativeCore; no caching.
   */
  public static final class CoreSettingsProvider implements Provider<NativeCore> {
    public final app.di4.AppComponent deps;

    public CoreSettingsProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final NativeCore get() {
      NativeCore nativeCore = deps.getCoreSettings();
      Objects.requireNonNull(nativeCore, "Cannot return null from a non-@Nullable component method");
      return nativeCore;
    }
  }

  /**
   * Adapts deps.getProfiles, which returns DeviceIdleMonitor; no caching.
   */
  public static final class SessionProvider implements Provider<DeviceIdleMonitor> {
    public final app.di4.AppComponent deps;

    public SessionProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final DeviceIdleMonitor get() {
      DeviceIdleMonitor deviceIdleMonitor = deps.getProfiles();
      Objects.requireNonNull(deviceIdleMonitor, "Cannot return null from a non-@Nullable component method");
      return deviceIdleMonitor;
    }
  }

  /**
   * Adapts deps.getKeyStore, which returns LoggingConfigurator; no caching.
   */
  public static final class SettingsProvider implements Provider<LoggingConfigurator> {
    public final app.di4.AppComponent deps;

    public SettingsProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final LoggingConfigurator get() {
      LoggingConfigurator loggingConfigurator = deps.getKeyStore();
      Objects.requireNonNull(loggingConfigurator, "Cannot return null from a non-@Nullable component method");
      return loggingConfigurator;
    }
  }

  /**
   * Adapts deps.getCertificates, which returns BinaryUpdater; only DependencyGraph receives this
   * provider.
   */
  public static final class KeyProvider implements Provider<BinaryUpdater> {
    public final app.di4.AppComponent deps;

    public KeyProvider(app.di4.AppComponent deps) {
      this.deps = deps;
    }

    @Override
    public final BinaryUpdater get() {
      BinaryUpdater binaryUpdater = deps.getCertificates();
      Objects.requireNonNull(binaryUpdater, "Cannot return null from a non-@Nullable component method");
      return binaryUpdater;
    }
  }
}
