/*
 * Brings the app into a running state at launch and then serves as the receiver for its
 * notification events. The constructor stores the collaborators it is given and publishes the
 * application context and the authorization policy in static fields. When the status store still
 * reads EMPTY, the constructor copies the old status values from SharedPreferences into the status
 * store. runStartupChecks must be called afterwards, and only once. It registers this object on
 * the EventBus, starts device-integrity checks on background threads, picks a start status from
 * what the previous run left behind, and creates the task singletons. It then runs a stepwise
 * preferences upgrade, starts the VPN service and schedules four repeating alarms. The onEvent
 * methods receive bus events: they show or hide notifications, and on an integrity failure they
 * record a permanent error and stop the VPN.
 */
package app.di;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;

import de.greenrobot.event.EventBus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.audit.ErrorNotificationEvent;
import app.audit.IntegrityFailEvent;
import app.audit.LicenseNotificationEvent;
import app.audit.ProxyStatusEvent;
import app.audit.StartVpnEvent;
import app.binaries.BinaryUpdater;
import app.connection.FilterMode;
import app.connection.ServiceState;
import app.core.AlarmTask;
import app.core.AuthorizationPolicy;
import app.core.PreferencesStore;
import app.core.PushNotificationRegistrar;
import app.task2.ConnectionCheckTask;
import app.db.export.ExportDbHelper;
import app.di2.AppComponent;
import app.dispatch2.CallbackDispatcher;
import app.dispatch2.SwitchHandlerOne;
import app.dispatch2.SwitchHandlerThree;
import app.dispatch2.SwitchHandlerTwo;
import app.logging.LoggingConfigurator;
import app.monitor2.StatusChangedEvent;
import app.notification.NotificationType;
import app.res.IntegrityStatusRes;
import app.safetynet.CoreAccessor;
import app.safetynet.SafetyNetAttestTask;
import app.settings2.AppPaths;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;
import app.state.ConnectionLogger;
import app.state.IntegrityEntry;
import app.state.IntegrityMonitor;
import app.state.MagiskMountCheck;
import app.state.StateLogger;
import app.state.SuBinaryCheck;
import app.state.VpnStatus;
import app.state.WarrantyBitCheck;
import app.task2.IplirConfWriter;
import app.task2.IplircfgTask;
import app.task2.IplirdTask;
import app.task2.MftpTask;
import app.task2.VpnTaskController;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.client.ClientInfo;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import vpn.task.IpAddressUtil;

/**
 * The application holds one instance as its initializer, and getInstance and getProfileManager
 * reach that instance through the application.
 */
public final class AppStartup {

  /**
   * Target level of the preferences upgrade loop. The switch there has cases 2 through 32, so
   * raising this value needs a new matching case; without one, the default branch ends the loop as
   * a failure.
   */
  private static final int AcceptedUpgradeLevel = 32;

  public static final Logger log = LoggerFactory.getLogger(AppStartup.class);
  /**
   * Second name for the same logger object.
   */
  public static final Logger LOG = log;

  /**
   * Set by the constructor and read by static code and by the event handlers, so it is null until
   * an AppStartup has been constructed.
   */
  public static Context appContext;
  /** appContext, under the name the dispatchers read. */
  public static Context context;

  /**
   * Static, so each construction replaces it. scheduleUpgrade clears its authorization.
   */
  public static AuthorizationPolicy upgradeHelper;

  public final AppSettings vpnSettings;
  public final PreferencesStore preferencesStore;
  public final NativeCore vpnBackend;
  public final AppPaths appPaths;
  /**
   * Holds the same object as appPaths.
   */
  public final AppPaths storage;
  public final ExportDbHelper databaseHelper;
  public final LoggingConfigurator logcatControl;
  public final ProfileManager profileManager;
  /**
   * Its upgraded flag tells runStartupChecks whether the app was just updated. That decides
   * whether mftp.conf is deleted and whether the upgrade loop may run at all.
   */
  public final BinaryUpdater upgradeFlags;

  public StatusStore statusStore;
  /**
   * Cached copy of the main status. The constructor fills it after any migration, and
   * onStateChanged keeps it current on the main thread.
   */
  public ServiceState status;

  /**
   * Created in runStartupChecks and null before that call. Its fileHashes map feeds the debug
   * trace.
   */
  public IntegrityMonitor integrityMonitor;
  public FeatureFlags featureFlags;
  /** Registers the push client with the push server whenever the connection check reports CONNECTED. */
  public PushNotificationRegistrar pushRegistrar;

  /**
   * Migration example: if "statusPref" is missing, the default "UNKNOWN" parses to
   * ServiceState.UNKNOWN and that value is stored. A name that is not a constant falls back to
   * EMPTY. If the stored main status is still EMPTY after migrating, the migration runs again on
   * the next construction.
   */
  public AppStartup(@NonNull Context context,
                    @NonNull AppPaths appPaths,
                    @NonNull PreferencesStore preferencesStore,
                    @NonNull StatusStore statusStore,
                    @NonNull FeatureFlags featureFlags,
                    @NonNull AppSettings settings,
                    @NonNull AuthorizationPolicy upgradeHelper,
                    @NonNull NativeCore vpnBackend,
                    @NonNull LoggingConfigurator logcatControl,
                    @NonNull BinaryUpdater upgradeHelper2,
                    @NonNull ProfileManager profileManager,
                    @NonNull ExportDbHelper dbHelper) {
    // The static fields get the application context, not the context passed in, so they never hold
    // a shorter-lived component.
    appContext = context.getApplicationContext();
    AppStartup.context = appContext;
    this.appPaths = appPaths;
    this.storage = appPaths;
    this.preferencesStore = preferencesStore;
    this.statusStore = statusStore;
    this.featureFlags = featureFlags;
    this.vpnSettings = settings;

    AppStartup.upgradeHelper = upgradeHelper;

    this.vpnBackend = vpnBackend;
    this.logcatControl = logcatControl;
    this.upgradeFlags = upgradeHelper2;
    this.profileManager = profileManager;
    this.databaseHelper = dbHelper;

    if (statusStore.getMainStatus() == ServiceState.EMPTY) {
      // move the status values from the old preferences into the status store
      SharedPreferences prefs = PreferencesStore.prefs;
      String statusName = prefs.getString("statusPref", "UNKNOWN");
      ServiceState savedStatus;
      try {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant, and
        // NullPointerException for null. Catching Exception turns both into EMPTY.
        savedStatus = Enum.valueOf(ServiceState.class, statusName);
      } catch (Exception e) {
        PreferencesStore.log.error("Unknown status: {}", statusName, e);
        savedStatus = ServiceState.EMPTY;
      }
      String prevStatusName = PreferencesStore.prefs.getString("prevStatusPref", "UNKNOWN");
      ServiceState savedPrevStatus;
      try {
        savedPrevStatus = Enum.valueOf(ServiceState.class, prevStatusName);
      } catch (Exception e) {
        PreferencesStore.log.error("Unknown status: {}", prevStatusName, e);
        savedPrevStatus = ServiceState.EMPTY;
      }
      // Missing keys migrate as creation time 0, connection pending true, no permanent error and a
      // null message.
      long dstCreationTime = PreferencesStore.prefs.getLong("dstCreationTimePref", 0L);
      boolean vpnConnectionPending = PreferencesStore.prefs.getBoolean("vpnConnectionPendingPref", true);
      boolean permanentError = PreferencesStore.prefs.getBoolean("permanentErrorPref", false);
      String permanentErrorMessage = PreferencesStore.prefs.getString("permanentErrorMessagePref", null);
      StatusStore.logger.info("Migrate to new status prefs: {} {} {} {} {} {}", savedStatus, savedPrevStatus,
          dstCreationTime, vpnConnectionPending, permanentError, permanentErrorMessage);
      statusStore.storeMainStatus(savedStatus);
      statusStore.storePreviousStatus(savedPrevStatus);
      statusStore.setDstCreationTime(dstCreationTime);
      statusStore.setVpnConnectionPending(vpnConnectionPending);
      statusStore.setPermanentError(permanentError);
      statusStore.setPermanentErrorMessage(permanentErrorMessage);
    }

    // Read after the migration so the cached status matches what was just written.
    this.status = statusStore.getMainStatus();
  }

  /**
   * Call once per instance. A second call makes EventBus.register throw, because the subscriber is
   * already registered. The order of steps matters: the status decision reads the stored status
   * before anything below overwrites it, and the upgrade loop uses the status as it stands once
   * that decision is made.
   */
  @SuppressLint("CheckResult")
  public final void runStartupChecks() {
    // Registration comes first so that the IntegrityFailEvent posted a few lines below already
    // reaches this object's handler. With EventBus onEvent methods that delivery is synchronous,
    // so the permanent error is set before startup goes on.
    EventBus.getDefault().register(this);
    boolean integrityIsOk = vpnBackend.isIntegrityOk();
    log.debug("Integrity check result: {}", (integrityIsOk ? "OK" : "FAIL"));

    // Status changes arrive on the main thread and update the cached status field. Errors go to
    // the second consumer, and completion does nothing.
    statusStore.observeStatusChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onStateChanged, SwitchHandlerThree.INSTANCE_6, Functions.EMPTY_ACTION);

    this.integrityMonitor = new IntegrityMonitor();
    // The result is used only later, and only for min-privilege profiles.
    boolean envIsOk = integrityMonitor.checkEnvironment();

    // hide() exposes the subject only as an Observable. Each update goes to onIntegrityUpdate.
    VpnStatus.updates.hide().subscribe(this::onIntegrityUpdate, SwitchHandlerOne.INSTANCE_7, Functions.EMPTY_ACTION);

    // The device-integrity checks run off the main thread and report there to VpnStatus.updates:
    // SafetyNet's CTS verdict (verified by the attestation server), su, Magisk, Knox warranty bit.
    CoreAccessor attestation = new CoreAccessor();
    // Each check runs independently on the io scheduler. Its result reaches the given consumer on
    // the main thread, and a failure is only logged, so a check that throws never reaches its
    // consumer.
    runIntegrityCheck(Single.fromCallable(new SafetyNetAttestTask(attestation, appContext))
        .flatMap(new app.dispatch2.ActionDispatcher(attestation, 9)), new app.dispatch.ActionDispatcher(10));
    runIntegrityCheck(Single.fromCallable(new SuBinaryCheck(StateLogger.INSTANCE)), SwitchHandlerTwo.INSTANCE_11);
    runIntegrityCheck(Single.fromCallable(new MagiskMountCheck(ConnectionLogger.INSTANCE)), CallbackDispatcher.DISPATCH_12);
    runIntegrityCheck(Single.fromCallable(WarrantyBitCheck.INSTANCE), CallbackDispatcher.DISPATCH_11);

    // A failed core integrity check does not stop startup here. The handler stops the VPN, and the
    // code below still decides a status and runs the upgrade.
    if (!integrityIsOk) {
      log.error("Integrity check failed!");
      EventBus.getDefault().post(new IntegrityFailEvent("startup:integrity-fail"));
    }

    // Status decision. If the previous status was active, in a key-upgrade state, or the
    // device-shutdown flag is set, the status becomes DELAYED_START. UNMERGING removes the keys
    // without changing the status, and CONFIGURING is left as it is. RECONFIGURING or
    // AUTHENTICATING become DELAYED_START only when credentials are missing. Any other status
    // becomes INITIALIZING, and UNKNOWN is used when no keys exist.
    if (profileManager.hasDst()) {
      vpnBackend.updateUserInfoJson();
      profileManager.adjustIplirpsw();
      ServiceState status = statusStore.getMainStatus();
      log.info("Active node ID: {}. Previous status: {}",
          preferencesStore.getActiveConfigurationNodeId(), status);

      // The shutdown flag is cleared just after this block, so it affects only the first start
      // after it was set.
      if (ServiceState.isActive(status)
          || ServiceState.keysUpgradingStates.contains(status)
          || preferencesStore.getDeviceShutdownPref()) {
        statusStore.setStatus(ServiceState.DELAYED_START);
      } else {
        if (status.equals(ServiceState.UNMERGING)) {
          log.info("Application was killed during unmerge, cleaning...");
          profileManager.removeKeys();
        } else if (status.equals(ServiceState.CONFIGURING)) {
          log.info("Application was killed during reconfiguration, resuming...");
        } else if (status.equals(ServiceState.RECONFIGURING)
            || status.equals(ServiceState.AUTHENTICATING)) {
          // Credentials count as missing when the stored secret is the placeholder or when no
          // IPLIR password exists. In that case resuming would block, so the start is delayed
          // instead.
          if (preferencesStore.isSecretPlaceholder() || !appPaths.hasIplirPassword()) {
            log.info("Application was killed during reconfiguring, no credentials...");
            statusStore.setStatus(ServiceState.DELAYED_START);
          } else {
            log.info("Application was killed during reconfiguring, resuming...");
          }
        } else {
          statusStore.setStatus(ServiceState.INITIALIZING);
        }
      }
    } else {
      log.info("Keys not found on init!");
      statusStore.setStatus(ServiceState.UNKNOWN);
    }

    // Must stay after the status decision, which reads this flag. Clearing it earlier would make
    // the shutdown branch unreachable.
    preferencesStore.resetDeviceShutdownPref();
    statusStore.setUserTrafficTimeout(false);

    // Each task singleton is created under its class lock only if it is still null, so an instance
    // that already exists is kept.
    if (IplircfgTask.instance == null) {
      synchronized (IplircfgTask.class) {
        if (IplircfgTask.instance == null) {
          IplircfgTask.instance = new IplircfgTask();
        }
      }
    }
    if (IplirdTask.instance == null) {
      synchronized (IplirdTask.class) {
        if (IplirdTask.instance == null) {
          IplirdTask.instance = new IplirdTask();
        }
      }
    }
    if (MftpTask.instance == null) {
      synchronized (MftpTask.class) {
        if (MftpTask.instance == null) {
          MftpTask.instance = new MftpTask();
        }
      }
    }
    if (VpnTaskController.instance == null) {
      synchronized (VpnTaskController.class) {
        if (VpnTaskController.instance == null) {
          VpnTaskController.instance = new VpnTaskController();
        }
      }
    }

    // Registration follows the third status subject of the ConnectionCheckTask singleton.
    pushRegistrar = new PushNotificationRegistrar(ConnectionCheckTask.getInstance().statusSubject3);

    log.debug("Checking profile...");
    if (profileManager.getProfile() != null) {
      profileManager.logProfile("Profile");

      // The environment check is enforced only for min-privilege profiles. On a changed
      // environment, a DELAYED_START chosen above is turned into INITIALIZING before notifyExit
      // runs.
      if (profileManager.isMinPrivilege()) {
        if (envIsOk) {
          log.info("Runtime environment is secure.");
        } else {
          log.error("Runtime environment was changed!");
          if (this.statusStore.getMainStatus().equals(ServiceState.DELAYED_START)) {
            this.statusStore.setStatus(ServiceState.INITIALIZING);
          }
          //noinspection ConstantConditions
          ErrorNotificationEvent.notifyExit(appContext);
        }
      }
    } else {
      log.warn("Profile information is absent!");
    }

    // Debug builds trace every monitored file as "[ status text : path : hash ]". The status text
    // comes from the string resource that matches the entry's code.
    if (featureFlags.isDebugModeEnabled()) {
      for (Map.Entry<String, IntegrityEntry> integrityEntry :
          ((Map<String, IntegrityEntry>) integrityMonitor.fileHashes).entrySet()) {
        IntegrityEntry value = integrityEntry.getValue();
        log.trace("* File {} → {}", integrityEntry.getKey(),
            String.format("[ %1$s : %2$s : %3$s ]",
                appContext.getString(IntegrityStatusRes.getStringRes(value.code)), value.path, value.hash));
      }
    }

    // After an update, crash reports are rotated, mftp.conf is removed and an upgrade is
    // scheduled. The path is built by plain concatenation, so getUserDir() must end with a
    // separator.
    boolean applicationWasUpdated = upgradeFlags.upgraded;
    if (applicationWasUpdated) {
      CaltaLioClientApp.instance.crashReporter.rotateAllReports();

      //noinspection ResultOfMethodCallIgnored
      new File(appPaths.getUserDir() + "mftp.conf").delete();

      scheduleUpgrade();
    }

    log.info("Upgrade level = {}", preferencesStore.getUpgradeLevel());

    boolean needsApplyUpgrade;
    // With no update, for example a fresh install, the level is simply set to the target and
    // nothing is migrated. After an update, an equal level does nothing, a higher level is logged
    // as a downgrade and left alone, and only a lower level runs the loop.
    if (!applicationWasUpdated) {
      needsApplyUpgrade = false;
      preferencesStore.setUpgradeLevel(AcceptedUpgradeLevel);
      log.info("Skipping preferences upgrade, set upgrade level = {}", AcceptedUpgradeLevel);
    } else {
      final int currentUpgradeLevel = preferencesStore.getUpgradeLevel();
      if (currentUpgradeLevel == AcceptedUpgradeLevel) {
        log.trace("No upgrade required");
        needsApplyUpgrade = false;
      } else if (currentUpgradeLevel > AcceptedUpgradeLevel) {
        log.error("Application downgrade detected!");
        needsApplyUpgrade = false;
      } else {
        needsApplyUpgrade = true;
      }
    }

    if (needsApplyUpgrade) {
      int lastUpgradeLevel = preferencesStore.getUpgradeLevel();
      log.info("Upgrading level from {} to {}...", lastUpgradeLevel, AcceptedUpgradeLevel);
      boolean upgradeFailed = false;
      int upgradeLevel = lastUpgradeLevel;
      // Captured once before the loop, so every step sees the status from the start decision and
      // not changes made by earlier steps.
      ServiceState _status = statusStore.getMainStatus();

      // The pre-increment makes the first step lastLevel + 1. For example, a stored level of 29
      // runs cases 30, 31 and 32, and then 32 < 32 ends the loop. Each step stores its own level,
      // so an interrupted run resumes after the last stored step. Most steps store the level
      // before doing their work, so a step that crashes is not repeated.
      upgrade:
      do {
        switch (++upgradeLevel) {
          case 2: // 2.5.0
            scheduleUpgrade();
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-2 (2.5.0: dst configuration update)");
            break;
          case 3: // 2.5.0.1
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-3 (2.5.0.1: restart policy update)");
            break;
          case 4: // 2.5.1
            preferencesStore.setUpgradeLevel(upgradeLevel);
            /* none: hotfix */
            log.info("Upgraded to LVL-4 (2.5.1: wake up interval hotfix)");
            break;
          case 5:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            profileManager.deferCredentialsRenewal();
            log.info("Upgraded to LVL-5 (2.6.0: integrity update)");
            break;
          case 6:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            profileManager.removePersonalKey();
            log.info("Upgraded to LVL-6 (2.6.0.1: RNPK fix)");
            break;
          case 7:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-7 (2.7.0: ANY_TUN mode)");
            break;
          case 8:
            featureFlags.setDebugMode(false);
            vpnSettings.setAlwaysUseServer(false);
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-8 (2.8.0: 169.* → 11.*)");
            break;
          case 9:
            logcatControl.setLogcatEnabled(false);
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-9 (2.8.0.1: logcat disabled)");
            break;
          case 10:
            PushNotificationRegistrar.listening = true;
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-10 (2.9.0: PUSH fix)");
            break;
          case 11:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-11 (2.11.0: DNS-proxy)");
            break;
          case 12:
            vpnSettings.setAlwaysUseServer(false);
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-12 (2.12.0: Always use server)");
            break;
          case 13:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-13 (2.13.0: idprops db)");
            break;
          case 14:
            vpnSettings.setAlwaysUseServer(false);
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-14 (2.13.0A: reconfigure DU)");
            break;
          case 15:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            log.info("Upgraded to LVL-15 (2.12.1B: recreate db)");
            break;
          case 16:
            databaseHelper.resetDatabase();
            scheduleUpgrade();
            preferencesStore.setUpgradeLevel(upgradeLevel);
            vpnSettings.setAlwaysUseServer(false);
            log.info("Upgraded to LVL-16 (2.13.0B: export db)");
            break;
          case 17: // 2.14.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            vpnSettings.setAlwaysUseServer(false);
            log.info("Upgraded to LVL-17 (2.14.0: enable DU-DU)");
            break;
          case 18: // 2.15.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            // The creation time is stored in milliseconds and passed on in seconds: for example,
            // 5000 becomes 5.
            appPaths.createInfoJson(statusStore.getDstCreationTime() / 1000L);
            // UNKNOWN and NO_DST mean no keys are installed, so there is nothing to update.
            if (_status != ServiceState.UNKNOWN && _status != ServiceState.NO_DST) {
              vpnBackend.updateAppInfo(appPaths.getDstDir(), "4.0.0.141");
            }

            scheduleUpgrade();
            log.info("Upgraded to LVL-18 (2.15.0: exportdb V3)");
            break;
          case 19: // 2.16.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-19 (2.16.0: iplir.conf optimization)");
            break;
          case 20: // 2.16.1
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-20 (2.16.1: bugfix)");
            break;
          case 21: // 2.17.0
            // If the client info cannot be read, the error is logged and the level is still
            // stored, so this step is not retried.
            if (_status != ServiceState.UNKNOWN && _status != ServiceState.NO_DST) {
              try {
                ClientInfo clientInfo = databaseHelper.readClientInfoNoName();
                vpnSettings.setNodeId(clientInfo.getOwnId());
                preferencesStore.setActiveConfigurationNodeId(clientInfo.getOwnId());
              } catch (Exception e) {
                log.error("Cannot get client info from exportDb", e);
              }
            }
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-21 (2.17.0: unique tun address)");
            break;
          case 22: // 2.17.1
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-22 (2.17.1: default tcp tunnel port)");
            break;
          case 23:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            vpnBackend.setActiveCoordinator(null);
            log.info("Upgraded to LVL-23 (2.18.0: give up ui coordinator control)");
            break;
          case 24:
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-24 (2.18.0A: sip/5068 support)");
            break;
          case 25: // 2.19.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            vpnBackend.updateUserInfoJson();
            if (!appPaths.hasIplirPassword()) {
              profileManager.deferCredentialsRenewal();
            } else {
              // The password hash replaces the stored secret only when a password exists. Without
              // one, credentials renewal is deferred instead.
              preferencesStore.setSecret(vpnBackend.getPasswordHash());
            }
            log.info("Upgraded to LVL-25 (2.19.0: credentials rework)");
            break;
          case 26: // 2.19.0A
            preferencesStore.setUpgradeLevel(upgradeLevel);
            vpnBackend.renameDebugLogsMigration();
            log.info("Upgraded to LVL-26 (2.19.0A: logfiles migration)");
            break;
          case 27: // 2.19.0B
            preferencesStore.setUpgradeLevel(upgradeLevel);
            appPaths.deletePacketDb(appPaths.getTmpLogDir());
            log.info("Upgraded to LVL-27 (2.19.0B: drop packetdb)");
            break;
          case 28: // 2.20.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            boolean mustSetDefaultCoordinatorManualMode = false;
            if (_status != ServiceState.UNKNOWN && _status != ServiceState.NO_DST) {
              try {
                ClientInfo clientInfo = databaseHelper.readClientInfoNoName();
                Long nativeNetwork = IpAddressUtil.parseHexLong(clientInfo.getOwnId());
                // The own ID is parsed as hex and shifted right by 16 to keep its network part,
                // and a null parse counts as 0. For example, ID 1A2B0003 gives 0x1A2B. A
                // coordinator of 0x1A2B0001 also gives 0x1A2B, so nothing changes; a coordinator
                // of 0x77770001 gives 0x7777, which differs, so manual mode is reset.
                nativeNetwork = (nativeNetwork == null) ? 0L : (nativeNetwork >> 16);
                long idSetting = vpnBackend.getActiveCoordinatorIdSetting();
                log.info(String.format(Locale.US, "Native network: %04X, activeCoordId %08X",
                    nativeNetwork, idSetting));
                // nativeNetwork is unboxed for the comparison, and an exception above leaves the
                // flag false.
                mustSetDefaultCoordinatorManualMode = nativeNetwork != (idSetting >> 16);
              } catch (Exception e) {
                log.error("Cannot get client info from exportDb", e);
              }
            }
            if (mustSetDefaultCoordinatorManualMode) {
              log.warn("Foreign active coordinator detected, reset to default!");
              vpnBackend.setActiveCoordinatorManualMode(false);
              scheduleUpgrade();
            }
            log.info("Upgraded to LVL-28 (2.20.0: forbid active coordinators from foreign networks)");
            break;
          case 29: // 2.21.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            appPaths.deletePacketDb(appPaths.getUserDir());
            IplirConfWriter.writeConfig(appPaths);
            log.info("Upgraded to LVL-29 (2.21.0: move packetdb)");
            break;
          case 30: // 4.0.0
            preferencesStore.setUpgradeLevel(upgradeLevel);
            scheduleUpgrade();
            log.info("Upgraded to LVL-30 (4.0.0: vpnconfig ip settings)");
            break;
          case 31: // 4.0.0A
            preferencesStore.setUpgradeLevel(upgradeLevel);
            // When app access control is turned off as a feature, the mode is forced to ALL.
            if (!featureFlags.isAppsAccessControlEnabled()) {
              vpnSettings.setAppAccessControlMode(FilterMode.ALL, true);
            }
            log.info("Upgraded to LVL-31 (4.0.0A: vpn allowed apps)");
            break;
          case 32: // 4.0.0B
            preferencesStore.setUpgradeLevel(upgradeLevel);

            // These six migrations run in this order on every pass through level 32.
            vpnSettings.migrateMtuToVpnConfig();
            vpnSettings.migrateMssDecreaseFromVpnSettingsToVpnConfig();
            vpnSettings.migrateAccessControlModeToVpnConfig();
            vpnSettings.migrateAllowedAppsPreferenceToAllowListYaml();
            vpnSettings.migrateExcludedAppsPreferenceToBlockListYaml();
            vpnSettings.migrateDnsResolveShortNamesToVpnConfig();

            log.info("Upgraded to LVL-32 (4.0.0B: custom.yaml)");
            break;
          // Any level with no case, for example 1 when the stored level is 0, stops the loop and
          // marks it failed. Levels stored before that point stay stored.
          default:
            log.error("Upgrade failed, unknown level {}", upgradeLevel);
            upgradeFailed = true;
            break upgrade;
        }
      } while (upgradeLevel < AcceptedUpgradeLevel);

      // The success message is logged only when the loop did not reach the default branch.
      if (!upgradeFailed) {
        log.info("Preferences has been successfully upgraded!");
      }
    }

    // From Android O on, a service started this way must be started with startForegroundService
    // and must then call startForeground within the platform's time limit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //noinspection ConstantConditions
      appContext.startForegroundService(
          CaltaLioService.createIntent(appContext, "vipnetandroidclient.intent.action.START_VPN"));
    } else {
      //noinspection ConstantConditions
      appContext.startService(
          CaltaLioService.createIntent(appContext, "vipnetandroidclient.intent.action.START_VPN"));
    }

    log.trace("Register alarm for periodic app update checks");
    // Update checks and status reports repeat every fifteen minutes. Log cleanup and the license
    // check repeat daily.
    AlarmTask updateCheckAlarm = new AlarmTask("vipnetandroidclient.intent.action.CHECK_APP_UPDATES");
    updateCheckAlarm.repeatInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    updateCheckAlarm.modified = true;
    updateCheckAlarm.schedule(appContext);

    log.trace("Register alarm for logs cleaning");
    AlarmTask cleanupAlarm = new AlarmTask("vipnetandroidclient.intent.action.CLEANUP_LOGS");
    cleanupAlarm.repeatInterval = AlarmManager.INTERVAL_DAY;
    cleanupAlarm.modified = true;
    // Only the hour is set here; minutes and seconds keep whatever startTime already holds.
    cleanupAlarm.startTime.set(Calendar.HOUR_OF_DAY, 0);
    cleanupAlarm.modified = true;
    cleanupAlarm.schedule(appContext);

    log.trace("Register alarm for periodic status reports");
    AlarmTask statusAlarm = new AlarmTask("vipnetandroidclient.intent.action.LOG_STATUS");
    statusAlarm.repeatInterval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    statusAlarm.modified = true;
    statusAlarm.schedule(appContext);

    log.trace("Register alarm for license check");
    AlarmTask alarmTask = new AlarmTask("vipnetandroidclient.intent.action.CHECK_LICENSE");
    // 0 is the value of AlarmManager.RTC_WAKEUP. Together with exact false, this asks for an
    // inexact wall-clock alarm that wakes the device, first at 00:00:01, with mode 1 passed along
    // as a parameter.
    alarmTask.alarmType = 0;
    alarmTask.exact = false;
    alarmTask.params.put("mode", 1);
    alarmTask.repeatInterval = AlarmManager.INTERVAL_DAY;
    alarmTask.modified = true;
    alarmTask.startTime.set(Calendar.HOUR_OF_DAY, 0);
    alarmTask.modified = true;
    alarmTask.startTime.set(Calendar.MINUTE, 0);
    alarmTask.modified = true;
    alarmTask.startTime.set(Calendar.SECOND, 1);
    alarmTask.modified = true;
    alarmTask.schedule(appContext);

    log.trace("Application initialized!");
  }

  /**
   * Reaches through the application singleton, so this only works after the application has set
   * its initializer.
   */
  @NonNull
  public static ProfileManager getProfileManager() {
    return CaltaLioClientApp.instance.initializer.profileManager;
  }

  /** The graph the app was built with, for screens that inject themselves. */
  public static AppComponent appComponent;

  /** The instance the application runs at start. */
  public static AppStartup getInstance() {
    return CaltaLioClientApp.instance.initializer;
  }

  /**
   * Returns the same result as isDstInstalled: both ask whether keys are installed.
   */
  public final boolean hasProfile() {
    return profileManager.hasDst();
  }

  public final boolean isDstInstalled() {
    return profileManager.hasDst();
  }

  /** True while the start-up is still initialising the service. */
  public final boolean isStarting() {
    return statusStore.getMainStatus() == ServiceState.INITIALIZING;
  }

  /**
   * Обновление настроек перенаправления пользовательского трафика.
   *
   * @param limited          трафик действительно ограничен
   * @param excludeInetSites режим исключения интернет-сайтов
   */
  public final void updateTrafficRouting(boolean limited, boolean excludeInetSites) {
    // Result table: when traffic is not limited the result is true. When limited with a
    // min-privilege profile, the result is the inverse of excludeInetSites. When limited
    // otherwise, the result is false.
    boolean allowTotalUserTraffic;
    if (!limited) {
      allowTotalUserTraffic = true;
    } else if (profileManager.isMinPrivilege()) {
      allowTotalUserTraffic = !excludeInetSites;
    } else {
      allowTotalUserTraffic = false;
    }
    log.debug("UTR(L={},EI={})={}", limited, excludeInetSites, allowTotalUserTraffic);
    // The computed value is passed on unchanged.
    vpnSettings.setUserTrafficRestricted(allowTotalUserTraffic);
  }

  /**
   * Revokes authorization and raises the scheduled-upgrade flag. Calling it several times in one
   * start, as the upgrade steps may do, has the same effect as calling it once.
   */
  public final void scheduleUpgrade() {
    upgradeHelper.setAuthorized(false);
    preferencesStore.setAppUpgradeScheduledPref(true);
  }

  /**
   * Moves the check to the io scheduler and delivers its result on the main thread. Any error is
   * logged as a warning and the consumer is not called.
   */
  @SuppressLint("CheckResult")
  private static void runIntegrityCheck(Single<?> check, Consumer result) {
    check.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(result, error -> log.warn("Integrity check failed: {}", error.toString()));
  }

  /**
   * Each integrity update is handed to a new dispatcher bound to this instance with tag 6.
   */
  private void onIntegrityUpdate(Object update) {
    new app.dispatch2.ActionDispatcher(this, 6).accept(update);
  }

  /**
   * Изменение состояния приложения.
   *
   * @param event событие смены статуса
   */
  private void onStateChanged(@NonNull StatusChangedEvent event) {
    status = event.to;
  }

  /**
   * Shows the login-required notification only when the start request did not renew authorization.
   */
  @SuppressWarnings("unused") // called by eventbus
  public void onEvent(StartVpnEvent upEvent) {
    log.debug("Start VPN request received");
    if (!upEvent.authorizationWasRenewed) {
      log.debug("Show login required notification");
      NotificationType.LOGIN_REQUIRED.show(appContext, null);
    }
  }

  /**
   * When show is true, an empty or null text neither shows nor hides anything. When show is false,
   * the notification is hidden whatever the text is.
   */
  @SuppressWarnings("unused") // called by eventbus
  public void onEvent(LicenseNotificationEvent notificationEvent) {
    log.debug("LicenseNotificationEvent received: {}", notificationEvent.licenseText);
    if (notificationEvent.show) {
      if (!TextUtils.isEmpty(notificationEvent.licenseText)) {
        NotificationType.LICENSE.show(appContext, notificationEvent.licenseText);
      }
    } else {
      NotificationType.LICENSE.hide(appContext);
    }
  }

  @SuppressWarnings("unused") // called by eventbus
  public void onEvent(ErrorNotificationEvent notificationEvent) {
    // An empty or null message is dropped before logging, so no blank error notification appears.
    if (TextUtils.isEmpty(notificationEvent.message)) {
      return;
    }
    log.debug("ErrorNotification received: {}", notificationEvent.message);
    NotificationType.ERROR.show(appContext, notificationEvent.message);
  }

  /**
   * While the proxy is up, a warning is shown only when a message is present. When the proxy goes
   * down, the warning is always hidden.
   */
  @SuppressWarnings("unused") // called by eventbus
  public void onEvent(ProxyStatusEvent proxyStatusEvent) {
    if (proxyStatusEvent.isUp) {
      if (!TextUtils.isEmpty(proxyStatusEvent.message)) {
        NotificationType.WARNING.show(appContext, proxyStatusEvent.message);
      }
    } else {
      NotificationType.WARNING.hide(appContext);
    }
  }

  /**
   * The permanent error flag and its localized message are stored first. Then an error
   * notification event is posted and the VPN is stopped through the service controller. This
   * handler also runs during runStartupChecks when the core integrity check fails.
   */
  @SuppressWarnings("unused") // called by eventbus
  public void onEvent(IntegrityFailEvent onFailReport) {
    log.debug("ie from {}", onFailReport.source);
    statusStore.setPermanentError(true);
    String message = appContext.getString(R.string.integrity_check_error);
    statusStore.setPermanentErrorMessage(message);
    ErrorNotificationEvent.post(message, onFailReport.source);
    CaltaLioClientApp.getDi().getServiceController().stopVpn();
  }

}
