package ru.meldator.vipnetandroidclient.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.audit.AnalyticsEvent;
import app.audit.CheckUpdatesEvent;
import app.audit.ComponentResultEvent;
import app.audit.DoneEvent;
import app.audit.ErrorReporter;
import app.audit.TaskResultEvent;
import app.audit.TaskStatusEvent;
import app.connection.ConnectionStatus;
import app.connection.NativeComponent;
import app.connection.ResultCode;
import app.connection.ServiceState;
import app.connection.TaskState;
import app.core.AuthorizationPolicy;
import app.core.NetworkMonitor;
import app.core.NetworkMultiState;
import app.core.PreferencesStore;
import app.core.ResultException;
import app.core.SystemStatusMonitor;
import app.core.VpnEstablisher;
import app.di.AppStartup;
import app.di.ProfileManager;
import app.di2.AppComponentImpl;
import app.dispatch.CallbackDispatcher;
import app.dispatch.ActionDispatcher;
import app.dispatch2.SwitchHandlerOne;
import app.dispatch2.SwitchHandlerTwo;
import app.key.Analytics;
import app.network.NetworkEvent;
import app.network.NetworkEventLog;
import app.nsd.AndroidNsdHelper;
import app.nsd.NsdHelperBase;
import app.notification.NotificationType;
import app.service.listeners.ServiceActionConsumer;
import app.service.listeners.ServiceNetworkHandler;
import app.service.listeners.ServiceRunningPredicate;
import app.service.listeners.ServiceStatusConsumer;
import app.service.listeners.ServiceTimeoutMapper;
import app.service.task.ActionRunnable;
import app.settings2.AppPaths;
import app.settings2.DeviceIdleMonitor;
import app.settings2.FeatureFlags;
import app.settings2.StatusStore;
import app.task2.ConnectionCheckTask;
import app.task2.IplirdTask;
import app.task2.VpnTaskController;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.broadcast.ScreenReceiver;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.roc.v2.RocPrefs;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;

/**
 * The VPN service. It owns the tun interface (built through VpnEstablisher), takes the commands
 * its callers send as intents (start, stop, connection check) or as service actions
 * (AnalyticsEvent) on the event bus, runs them one at a time through ActionRunnable on its own
 * thread, subscribes the listeners of app.service.listeners, and keeps its state in the status
 * store.
 */
public class CaltaLioService extends VpnService {
    public static final Logger LOG = LoggerFactory.getLogger(CaltaLioService.class);
    public static final Logger logger = LOG;

    public static final String ACTION_START_VPN = "vipnetandroidclient.intent.action.START_VPN";
    public static final String ACTION_STOP_VPN = "vipnetandroidclient.intent.action.STOP_VPN";
    public static final String ACTION_CHECK_CONNECTION = "vipnetandroidclient.intent.action.CHECK_CONNECTION";

    /** Service action types (AnalyticsEvent.type) of the commands the intents carry. */
    public static final int ACTION_TYPE_START = 5;
    public static final int ACTION_TYPE_STOP = 6;

    /** Held while the service state and network reaction change together. */
    public static final Object STATE_LOCK = new Object();
    /** Held while a start request is stored and decided. */
    public static final Object START_LOCK = new Object();

    /** The last network state accepted by the service (set by CallbackDispatcher kind 9). */
    public static volatile NetworkMultiState networkMonitor;
    /** The last network/iplir/idle state that passed the pair filter. */
    public static volatile NetworkMultiState lastNetworkState;
    /** The start request being served. */
    public static volatile StartRequest startRequest;
    /** Policy mode of the last requestStartVpn, taken into the next start request. */
    public static volatile AuthorizationPolicy.PolicyMode requestedMode = AuthorizationPolicy.PolicyMode.USE_POLICY;

    @Inject
    public AppPaths settings;
    @Inject
    public AuthorizationPolicy authPolicy;
    @Inject
    public NativeCore vpnCore;
    @Inject
    public AppStartup policyManager;
    @Inject
    public ProfileManager connectionState;
    @Inject
    public PreferencesStore dstStore;
    @Inject
    public AppSettings userSettings;
    @Inject
    public FeatureFlags pushSettings;
    @Inject
    public StatusStore statusHolder;
    @Inject
    public RocPrefs rocPrefs;
    @Inject
    public DeviceIdleMonitor idleMode;
    @Inject
    public AppLockController appLock;
    @Inject
    public SystemStatusMonitor pushHandler;

    /** The same store as statusHolder, under the name the service actions use. */
    public StatusStore state;

    public final ForegroundMode foregroundMode = new ForegroundMode();

    public Disposable userTrafficSubscription;
    public long routeTableChecksum = 0;
    public List<String> privateDomains = new ArrayList<>();
    public Boolean blockPublicNetwork;
    public int tunMtu = 0;

    public final CompositeDisposable subscriptions = new CompositeDisposable();
    /** The network stream comes from RxJava 3, the others from RxJava 2. */
    public io.reactivex.rxjava3.disposables.Disposable networkSubscription;
    /** Runs the service actions one after another, off the main thread. */
    public final ExecutorService actionExecutor = Executors.newSingleThreadExecutor();
    public NsdHelperBase nsdHelper;
    public final ScreenReceiver screenReceiver = new ScreenReceiver();
    public final BroadcastReceiver systemReceiver = new SystemEventsReceiver();

    /** Intent for this service with the given action. */
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(context, CaltaLioService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Starts the VPN unless the authorization policy asks the user to log in first; then only the
     * login-required notification is shown.
     */
    public static void requestStartVpn(AuthorizationPolicy policy, AuthorizationPolicy.PolicyMode mode) {
        Context context = AppStartup.appContext;
        if (policy.isAuthorizationRequired2(mode)) {
            LOG.debug("requestStartVpn({}): authorization required", mode);
            NotificationType.LOGIN_REQUIRED.show(context, null);
            return;
        }
        requestedMode = mode;
        Intent intent = createIntent(context, ACTION_START_VPN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectCaltaLioService(this);
        state = statusHolder;
        updatePolicies();
        LOG.debug("onCreate, status {}", statusHolder.getMainStatus());
        vpnCore.setSocketProtector(fd -> protect(fd));
        Analytics.getDefault().register(this);
        subscribe();
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        LOG.debug("onStartCommand: {}", action);
        // A service started with startForegroundService must go foreground at once.
        foregroundMode.updateServiceState(this, statusHolder.getMainStatus());
        if (ACTION_START_VPN.equals(action)) {
            post(AnalyticsEvent.create("intent:START_VPN", ACTION_TYPE_START));
        } else if (ACTION_STOP_VPN.equals(action)) {
            post(AnalyticsEvent.create("intent:STOP_VPN:" + intent.getStringExtra("source"), ACTION_TYPE_STOP));
        } else if (ACTION_CHECK_CONNECTION.equals(action)) {
            ConnectionCheckTask.getInstance().start(ConnectionCheckTask.Type.CONNECTION_CHECK_TYPE_5);
        } else if ("android.net.VpnService".equals(action)) {
            // Started by the system (always-on VPN): same as a start request.
            post(AnalyticsEvent.create("intent:SERVICE_INTERFACE", ACTION_TYPE_START));
        }
        return START_STICKY;
    }

    @Override
    public void onRevoke() {
        LOG.warn("VPN permission revoked");
        post(AnalyticsEvent.create("onRevoke", ACTION_TYPE_STOP));
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        LOG.debug("onDestroy");
        Analytics.getDefault().unregister(this);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(systemReceiver);
        LOG.debug("unsubscribe Screen events");
        subscriptions.dispose();
        if (networkSubscription != null) {
            networkSubscription.dispose();
        }
        if (userTrafficSubscription != null) {
            userTrafficSubscription.dispose();
            userTrafficSubscription = null;
        }
        if (nsdHelper != null) {
            nsdHelper.unregister();
        }
        stopTunnel();
        actionExecutor.shutdown();
        stopForeground(true);
        super.onDestroy();
    }

    /** Posts a service action (or a step's DoneEvent) on the bus; onEvent(AnalyticsEvent) takes it back. */
    public final void post(Object action) {
        Analytics.getDefault().post(action);
    }

    /** Service actions (start, stop, configure, finish ...) run one at a time on actionExecutor. */
    public void onEvent(AnalyticsEvent action) {
        if (!actionExecutor.isShutdown()) {
            actionExecutor.execute(new ActionRunnable(this, action, 2));
        }
    }

    /** Completion of a native task step: the DoneEvent state machine. */
    public void onEventAsync(DoneEvent event) {
        try {
            new ServiceActionConsumer(this, 3).accept(event);
        } catch (Throwable e) {
            LOG.error("DoneEvent handling failed", e);
        }
    }

    /**
     * A native task's result completes its step as a DoneEvent: unmerge -> UNMERGED, configure
     * (iplircfg) -> CONFIGURED, the VPN task -> FINISHED; an unmerge or configure error finishes
     * the key set-up. An error of the VPN task or of iplird is reported and the VPN stops.
     */
    public void onEventAsync(ComponentResultEvent event) {
        ResultCode error = null;
        for (ResultCode code : event.results) {
            error = error == null && code != ResultCode.SUCCESS ? code : error;
        }
        if (event.component == NativeComponent.UNMERGE || event.component == NativeComponent.IPLIR_CFG) {
            int done = error != null ? 4 : event.component == NativeComponent.UNMERGE ? 1 : 2;
            post(new DoneEvent(done, event instanceof TaskResultEvent ? ((TaskResultEvent) event).description : null));
        } else if (error != null && (event.component == NativeComponent.CALTALIO || event.component == NativeComponent.IPLIR_D)) {
            ErrorReporter.report(error.messageRes != -1 ? getString(error.messageRes) : error.name(), "vpnservice:result:" + error);
            post(AnalyticsEvent.create("result:" + event.component + ":" + error, ACTION_TYPE_STOP));
        } else if (event.component == NativeComponent.CALTALIO) {
            post(new DoneEvent(4, null));
        }
    }

    /** The VPN task runs (iplird online, iplircfg ready): the start is done. */
    public void onEventAsync(TaskStatusEvent event) {
        if (event.component == NativeComponent.CALTALIO && event.state == TaskState.TASK_RUNNING) {
            post(new DoneEvent(3, null));
        }
    }

    /** The main screen's "check for updates": MFTP connects now and fetches what the coordinator has. */
    public void onEventAsync(CheckUpdatesEvent event) {
        vpnCore.forceMftpConnection();
    }

    /** Subscribes the listeners of app.service.listeners to the status, idle, network and check streams. */
    public final void subscribe() {
        // Status changes of the service.
        subscriptions.add(statusHolder.observeStatusChanges()
                .doOnDispose(() -> SwitchHandlerOne.INSTANCE_0.unsubscribe())
                .subscribe(e -> new ServiceStatusConsumer(this, 2).accept(e),
                        e -> app.dispatch2.CallbackDispatcher.DISPATCH_21.accept(e)));
        // Device idle (doze) mode.
        subscriptions.add(idleMode.observeIdleMode()
                .doOnSubscribe(d -> SwitchHandlerOne.INSTANCE_22.accept(d))
                .doOnDispose(() -> app.dispatch2.CallbackDispatcher.DISPATCH_20.run())
                .subscribe(idle -> new ServiceStatusConsumer(this, 0).accept(idle),
                        e -> app.dispatch2.CallbackDispatcher.DISPATCH_22.accept(e)));
        // Network changes: recorded in the network event log, then the service reacts to the newest event.
        ServiceNetworkHandler userFilter = new ServiceNetworkHandler(this, 0);
        networkSubscription = NetworkMonitor.observeConnectivity(this)
                .doOnSubscribe(d -> SwitchHandlerOne.INSTANCE_23.accept(d))
                .doOnDispose(() -> SwitchHandlerOne.INSTANCE_19.unsubscribe())
                .filter(network -> userFilter.test(network))
                .subscribe(network -> onNetworkChanged(network),
                        e -> SwitchHandlerTwo.INSTANCE_21.accept(e));
        // Connection check results.
        subscriptions.add(ConnectionCheckTask.getInstance().statusSubject
                .subscribe(stamp -> new ServiceActionConsumer(this, 0).accept(stamp),
                        e -> app.dispatch2.CallbackDispatcher.DISPATCH_25.accept(e)));
        subscribeUserTrafficTimeout();
    }

    /**
     * Stops the VPN once user traffic has been absent for the configured number of minutes. With
     * no timeout set nothing is subscribed.
     */
    public final void subscribeUserTrafficTimeout() {
        if (userSettings.getUserTrafficTimeoutMin() == 0 || userTrafficSubscription != null) {
            return;
        }
        ServiceTimeoutMapper timeoutMapper = new ServiceTimeoutMapper(this);
        ServiceRunningPredicate thresholdReached = new ServiceRunningPredicate(this, 1);
        userTrafficSubscription = Observable.interval(1, 1, TimeUnit.MINUTES, Schedulers.computation())
                .doOnDispose(() -> ActionDispatcher.TRAFFIC_TIMEOUT_UNSUBSCRIBE.onUnsubscribe())
                .filter(tick -> timeoutMapper.test(tick))
                .map(tick -> (Long) timeoutMapper.apply(tick))
                .filter(seconds -> thresholdReached.test(seconds))
                .doOnNext(seconds -> ActionDispatcher.TRAFFIC_TIMEOUT_THRESHOLD.accept(seconds))
                .subscribe(seconds -> new ServiceStatusConsumer(this, 1).accept(seconds),
                        e -> app.dispatch2.CallbackDispatcher.DISPATCH_19.accept(e));
    }

    public final void registerReceivers() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
        LOG.debug("Screen subscribed");

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIME_CHANGED);
        systemFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(systemReceiver, systemFilter);
        LOG.debug("PowerManager subscribed");
    }

    /** Screen on, power save mode and time changes, handed to the service listeners. */
    public final class SystemEventsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    new ServiceActionConsumer(CaltaLioService.this, 1).accept(action);
                } else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    new ServiceActionConsumer(CaltaLioService.this, 2).accept(pm != null && pm.isPowerSaveMode());
                } else {
                    new ServiceNetworkHandler(CaltaLioService.this, 0).accept(action);
                }
            } catch (Throwable e) {
                SwitchHandlerTwo.INSTANCE_22.accept(e);
            }
        }
    }

    /** Records the network in the event log and hands the network/iplir/idle state to the network reaction. */
    public final void onNetworkChanged(NetworkMonitor network) {
        NetworkEventLog.INSTANCE.recordCurrentNetwork(network);
        lastNetworkState = new NetworkMultiState(network, IplirdTask.instance.status, idleMode.isDeviceIdle());
        new CallbackDispatcher(this, 9).accept(lastNetworkState);
    }

    /** The start request served by the START action: when it came and under which policy mode. */
    public static final class StartRequest {
        public final long time;
        public final AuthorizationPolicy.PolicyMode mode;

        public StartRequest(long time, AuthorizationPolicy.PolicyMode mode) {
            this.time = time;
            this.mode = mode;
        }

        @Override
        public String toString() {
            return "StartRequest{" + mode + " at " + time + "}";
        }
    }

    public final StartRequest createStartRequest() {
        return new StartRequest(System.currentTimeMillis(), requestedMode);
    }

    /**
     * Starts the native VPN task (iplird) and builds the tunnel for it. A failed build ends the
     * start with its result code.
     */
    public final void startCaltalio() {
        LOG.debug("startCaltalio: {}", startRequest);
        statusHolder.setStatus(ServiceState.STARTING);
        routeTableChecksum = 0;
        blockPublicNetwork = null;
        tunMtu = 0;
        VpnTaskController.taskState = TaskState.TASK_STARTING;
        IplirdTask.instance.start2(this, null, null, 0);
        try {
            new VpnEstablisher(this, IplirdTask.instance).buildVpn();
            vpnCore.notifyTunIsUp();
            // With the tun up iplircfg can check the connection: the VPN task controller ends the start.
            post(new TaskStatusEvent(NativeComponent.IPLIR_CFG, TaskState.TASK_CHECK_CONNECTIOIN_READY));
        } catch (ResultException e) {
            LOG.error("Cannot establish VPN: {}", e.error);
            finishWithResult(e.error);
        }
    }

    /** Stops the native task and the tunnel on user or system request. */
    public final void stopCaltalio() {
        statusHolder.setStatus(ServiceState.FINISHING);
        finishVpn();
    }

    /** Closes the tunnel and finishes the native task; the DoneEvent of the finish sets the status. */
    public final void finishVpn() {
        stopTunnel();
        VpnTaskController controller = VpnTaskController.instance;
        if (controller != null) {
            controller.finishTask();
        }
    }

    /** Closes the tun interface, if one is open. */
    public final void stopTunnel() {
        if (VpnEstablisher.tunDescriptor != null) {
            try {
                VpnEstablisher.tunDescriptor.close();
            } catch (java.io.IOException e) {
                LOG.warn("Cannot close tun", e);
            }
            VpnEstablisher.tunDescriptor = null;
        }
    }

    /** Ends a start that cannot go on: the tunnel is closed and the result is reported. */
    public final void finishWithResult(ResultCode code) {
        LOG.error("Finish with result {}", code);
        stopTunnel();
        Analytics.getDefault().post(new app.audit.ComponentResultEvent(VpnTaskController.taskType, new ResultCode[] {code}));
    }

    /** Network came back: the core leaves pause and the service runs again. */
    public final void goOnline() {
        LOG.debug("goOnline in status {}", statusHolder.getMainStatus());
        vpnCore.iplirResume();
        vpnCore.iplircfgSetSuspended(false);
        if (statusHolder.getMainStatus() == ServiceState.SUSPENDED) {
            statusHolder.setStatus(ServiceState.RUNNING);
        }
    }

    /** Network lost or blocked: the core pauses and the service is suspended. */
    public final void goOffline() {
        LOG.debug("goOffline in status {}", statusHolder.getMainStatus());
        vpnCore.iplirPause();
        vpnCore.iplircfgSetSuspended(true);
        if (statusHolder.getMainStatus() == ServiceState.RUNNING) {
            statusHolder.setStatus(ServiceState.SUSPENDED);
        }
    }

    /** Passes the current network (addresses, DNS) to the core. */
    public final void updateNetworkInfo() {
        new NetworkMonitor(this).refreshNetworkInfo(vpnCore);
    }

    /** Pushes the user's VPN settings (MTU, MSS, app access lists ...) into the core again. */
    public final void updatePolicies() {
        AppSettings.pushSettingsToCore(userSettings, vpnCore);
    }

    /** Registers this node for DNS-SD while the VPN runs and NSD is on; unregisters otherwise. */
    public final void updateNsdRegistrations() {
        boolean wanted = pushSettings.isNsdEnabled() && statusHolder.getMainStatus() == ServiceState.RUNNING;
        if (!wanted) {
            if (nsdHelper != null) {
                nsdHelper.unregister();
            }
            return;
        }
        if (nsdHelper == null) {
            nsdHelper = new AndroidNsdHelper(this);
        }
        String nodeId = userSettings.getNodeId();
        nsdHelper.register(nodeId, vpnCore.getMulticastPort(), nodeId);
        nsdHelper.restartDiscovery();
    }

    /**
     * Keeps the service in the foreground with the status notification, rebuilt on each
     * connection or service state change.
     */
    public static final class ForegroundMode {
        public ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

        @SuppressWarnings("unchecked")
        public final synchronized void updateConnectionStatus(CaltaLioService service, ConnectionStatus status) {
            connectionStatus = status;
            show(service);
        }

        public final synchronized void updateServiceState(CaltaLioService service, ServiceState state) {
            LOG.trace("Foreground notification for {}", state);
            show(service);
        }

        @SuppressWarnings("unchecked")
        private void show(CaltaLioService service) {
            Notification notification = NotificationType.STATUS.builder.build(service, connectionStatus);
            if (notification != null) {
                service.startForeground(NotificationType.STATUS.id, notification);
            }
        }
    }
}
