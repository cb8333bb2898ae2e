/*
 * Wires the app's object graph for Dagger through a set of provider fields. Each field is either
 * passed in directly or built from a ContextModule and wrapped in DoubleCheck, so its value is
 * created on first request and then reused. The module constructor builds the providers in
 * dependency order, giving later bindings the providers assigned before them. get() reads every
 * provider and assembles a new AppStartup, while each AppComponent getter exposes the value of a
 * single provider.
 */
package app.di;

import android.content.Context;

import app.di4.i0_2;
import app.di4.t_2;

import assembly.ModuleAndProvidersBinding;
import assembly.ProviderQuadBinding;

import app.binaries.BinaryUpdater;

import bindings.ModuleBinding;
import bindings.ProviderPairBinding;

import app.di4.AppComponent;
import app.di4.ContextModule;
import app.di4.CoreFactory;
import app.di4.ProviderFactory;

import composite.CompositeBinding;

import app.core.AuthorizationPolicy;
import app.core.PreferencesStore;

import app.db.export.ExportDbHelper;

import javax.inject.Provider;

import app.logging.LoggingConfigurator;

import modulebind.ModuleProviderBinding;

import app.dispatch2.MultiProvider;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

import dagger.internal.DoubleCheck;

import app.settings2.AppPaths;
import app.settings2.DeadlockDetector;
import app.settings2.DeviceIdleMonitor;
import app.settings2.Dispatcher;
import app.settings2.FeatureFlags;
import app.settings2.PackageFilterSwitch;
import app.settings2.ProcessEnvironment;
import app.settings2.StatusStore;

import single.SingleProviderBinding;

import sources.DispatcherSource;
import sources.ModuleSource;

/**
 * Serves both as a javax.inject Provider whose get() yields an AppStartup and as the AppComponent
 * the app queries for shared objects; both constructors assign all thirteen provider fields.
 */
public final class DependencyGraph implements Provider, AppComponent {
  public Provider contextProvider;
  public Provider sessionProvider;
  public Provider profileProvider;
  public Provider coreProvider;
  public Provider accountProvider;
  public Provider storageProvider;
  public Provider settingsProvider;
  public Provider vpnProvider;
  public Provider networkProvider;
  public Provider cryptoProvider;
  public Provider certificateProvider;
  public Provider dataProvider;
  public Provider appLockProvider;

  /**
   * Stores the given providers exactly as passed and adds no DoubleCheck wrapping, so whether a
   * value is cached depends on the providers the caller supplies; a null argument only surfaces
   * when get() or a getter reads that field.
   */
  public DependencyGraph(Provider contextProvider, 
      Provider sessionProvider, 
      Provider profileProvider, 
      Provider coreProvider, 
      Provider accountProvider, 
      Provider storageProvider, 
      Provider settingsProvider, 
      Provider vpnProvider, 
      Provider networkProvider, 
      Provider cryptoProvider, 
      Provider certificateProvider, 
      Provider dataProvider, 
      Provider appLockProvider) {
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.profileProvider = profileProvider;
    this.coreProvider = coreProvider;
    this.accountProvider = accountProvider;
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
    this.vpnProvider = vpnProvider;
    this.networkProvider = networkProvider;
    this.cryptoProvider = cryptoProvider;
    this.certificateProvider = certificateProvider;
    this.dataProvider = dataProvider;
    this.appLockProvider = appLockProvider;
  }

  /**
   * Reads every provider in field order; on first use each DoubleCheck builds its value, which in
   * turn resolves the providers it depends on. Those dependencies are shared afterwards, but each
   * call returns a freshly constructed AppStartup.
   */
  @Override
  public Object get() {
    Context context = (Context)this.contextProvider.get();
    AppPaths appPaths = (AppPaths)this.sessionProvider.get();
    PreferencesStore preferencesStore = (PreferencesStore)this.profileProvider.get();
    StatusStore statusStore = (StatusStore)this.coreProvider.get();
    FeatureFlags featureFlags = (FeatureFlags)this.accountProvider.get();
    AppSettings appSettings = (AppSettings)this.storageProvider.get();
    AuthorizationPolicy authorizationPolicy = (AuthorizationPolicy)this.settingsProvider.get();
    NativeCore nativeCore = (NativeCore)this.vpnProvider.get();
    LoggingConfigurator loggingConfigurator = (LoggingConfigurator)this.networkProvider.get();
    BinaryUpdater binaryUpdater = (BinaryUpdater)this.cryptoProvider.get();
    ProfileManager profileManager = (ProfileManager)this.certificateProvider.get();
    ExportDbHelper exportDbHelper = (ExportDbHelper)this.dataProvider.get();
    AppLockController appLockController = (AppLockController)this.appLockProvider.get();
    return new AppStartup(context, appPaths, preferencesStore, statusStore, featureFlags, appSettings, authorizationPolicy, nativeCore, loggingConfigurator, binaryUpdater, profileManager, exportDbHelper);
  }

  // Builds every provider once, each after the providers it depends on.
  public DependencyGraph(ContextModule module) {
    // Assignment order is the dependency order, because each binding captures the provider fields
    // already holding a value and moving a step above a provider it reads would hand it null. For
    // example, coreProvider in the fourth step reads the context, session and profile providers
    // set in the three steps before it.
    this.contextProvider = DoubleCheck.provider(new ModuleBinding(module, 3));
    this.sessionProvider = DoubleCheck.provider(new t_2(module, 3));
    // profileProvider is the first binding that needs another provider; it takes the context
    // provider alongside the module.
    this.profileProvider = DoubleCheck.provider(new ModuleProviderBinding(module, this.contextProvider, 7));
    this.coreProvider = DoubleCheck.provider(new CompositeBinding(this.contextProvider, this.sessionProvider, this.profileProvider, 2));
    this.accountProvider = DoubleCheck.provider(new i0_2(module, this.contextProvider, this.sessionProvider, this.coreProvider));
    // Kept in a local because only the storage binding consumes it; the DoubleCheck wrapper still
    // makes it one shared instance.
    Provider moduleSource = DoubleCheck.provider(new ModuleSource(module));
    this.storageProvider = DoubleCheck.provider(new ModuleAndProvidersBinding(module, this.sessionProvider, moduleSource));
    // settingsProvider draws on five earlier providers (session, core, profile, account and
    // storage), so it can only be built after all of them.
    this.settingsProvider = DoubleCheck.provider(new CoreFactory(module, this.sessionProvider, this.coreProvider, this.profileProvider, this.accountProvider, this.storageProvider));
    this.vpnProvider = DoubleCheck.provider(new MultiProvider(this.contextProvider, this.sessionProvider, 7));
    this.networkProvider = DoubleCheck.provider(new ProviderFactory(module, this.contextProvider, this.coreProvider, 0));
    // cryptoProvider consumes settingsProvider and so must follow it; the same holds for
    // appLockProvider at the end, which needs both profile and settings.
    this.cryptoProvider = DoubleCheck.provider(new ProviderQuadBinding(this.sessionProvider, this.settingsProvider, this.coreProvider, this.profileProvider, 1));
    this.certificateProvider = DoubleCheck.provider(new SingleProviderBinding(this.contextProvider, 1));
    this.dataProvider = DoubleCheck.provider(new DispatcherSource(module));
    this.appLockProvider = DoubleCheck.provider(new ProviderPairBinding(this.profileProvider, this.settingsProvider));
  }

  /**
   * Under the module constructor each getter goes through one provider's DoubleCheck cache, so
   * repeated calls return the same instance, and the first call builds that object together with
   * its dependencies.
   */
  @Override
  public Context getContext() {
    return (Context)this.contextProvider.get();
  }

  @Override
  public AppSettings getCoreApi() {
    return (AppSettings)this.coreProvider.get();
  }

  @Override
  public PackageFilterSwitch getStorage() {
    return (PackageFilterSwitch)this.networkProvider.get();
  }

  @Override
  public NativeCore getCoreSettings() {
    return (NativeCore)this.settingsProvider.get();
  }

  @Override
  public LoggingConfigurator getKeyStore() {
    return (LoggingConfigurator)this.cryptoProvider.get();
  }

  @Override
  public AppPaths getNetworkConfig() {
    return (AppPaths)this.sessionProvider.get();
  }

  @Override
  public FeatureFlags getDeviceInfo() {
    return (FeatureFlags)this.profileProvider.get();
  }

  @Override
  public DeadlockDetector getFileAccess() {
    return (DeadlockDetector)this.appLockProvider.get();
  }

  @Override
  public Dispatcher getLogger() {
    return (Dispatcher)this.dataProvider.get();
  }

  @Override
  public StatusStore getTransport() {
    return (StatusStore)this.vpnProvider.get();
  }

  @Override
  public BinaryUpdater getCertificates() {
    return (BinaryUpdater)this.storageProvider.get();
  }

  @Override
  public DeviceIdleMonitor getProfiles() {
    return (DeviceIdleMonitor)this.certificateProvider.get();
  }

  @Override
  public ProcessEnvironment getCoreSettingsStore() {
    return (ProcessEnvironment)this.accountProvider.get();
  }
}
