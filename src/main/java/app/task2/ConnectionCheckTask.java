package app.task2;

import android.content.Context;

import com.jakewharton.rxrelay2.BehaviorRelay;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection.ConnectionStatus;
import app.core.SystemStatusMonitor;
import app.di.ProfileManager;
import app.di2.AppComponentImpl;
import app.dispatch2.DispatchCallback;
import app.dispatch3.SwitchCallback;
import app.settings2.Dispatcher;
import app.settings2.IdleModeSettings;
import app.settings2.StatusStamp;
import app.settings2.StatusStore;
import app.settings2.UtcOffset;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Checks the connection to the active coordinator through the native core and publishes the
 * result (DISCONNECTED, CHECKING, CONNECTED) on statusSubject. A check asks the core to probe the
 * coordinator and then polls for the answer once a second; without an answer within
 * CHECK_SECONDS the connection counts as lost.
 */
public final class ConnectionCheckTask {
    public static final Logger LOG = LoggerFactory.getLogger(ConnectionCheckTask.class);
    public static final Logger logger = LOG;

    /** How long an active check waits for the coordinator's answer. */
    public static final long CHECK_SECONDS = 30;

    private static volatile ConnectionCheckTask instance;

    public static ConnectionCheckTask getInstance() {
        if (instance == null) {
            synchronized (ConnectionCheckTask.class) {
                if (instance == null) {
                    instance = new ConnectionCheckTask();
                }
            }
        }
        return instance;
    }

    /** What started a check (logged with its outcome). */
    public enum CheckType {
        PASSIVE_CHECK,
        NETWORK_CHANGE_SEQUENCE,
        USER_REQUEST
    }

    /** A check requested from the screens, by type number. */
    public enum Type {
        CONNECTION_CHECK_TYPE_5(CheckType.USER_REQUEST);

        public final CheckType checkType;

        Type(CheckType checkType) {
            this.checkType = checkType;
        }
    }

    public Context context;
    public NativeCore core;
    public StatusStore vpnManager;
    public IdleModeSettings settings;
    public SystemStatusMonitor pushClient;
    public ProfileManager statusNotifier;

    public ConnectionStatus status = ConnectionStatus.INITIALIZING;
    /** Connection state the network side last reported (same values as status). */
    public ConnectionStatus networkState = ConnectionStatus.INITIALIZING;
    /** Last time difference reported for the coordinator; set while a check is pending. */
    public UtcOffset pendingCheck;
    /** Time difference to the coordinator measured on the last successful check. */
    public UtcOffset utcOffset;
    public long lastCheckTime = System.currentTimeMillis();

    public final BehaviorRelay<StatusStamp> statusSubject = BehaviorRelay.createDefault(new StatusStamp(ConnectionStatus.INITIALIZING));
    public final Observable<StatusStamp> statusObservable = statusSubject.hide();
    /** statusSubject as an RxJava 3 Observable, for the view models built on RxJava 3. */
    public final io.reactivex.rxjava3.core.Observable<StatusStamp> statusSubject3 = io.reactivex.rxjava3.core.Observable.create(emitter -> {
        io.reactivex.disposables.Disposable subscription = statusSubject.subscribe(emitter::onNext);
        emitter.setCancellable(subscription::dispose);
    });

    private Disposable runningCheck;

    public ConnectionCheckTask() {
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectConnectionCheckTask(this);
        // A time-sync request means the clock is off: disconnected, with a time-difference notice.
        Dispatcher.getInstance().onUtcOffsetChanged.subscribe(offset -> new SwitchCallback(this, 7).accept(offset));
        // Any message from the IP server proves the connection.
        Dispatcher.getInstance().onServerMessage.subscribe(message -> new DispatchCallback(this, 15).accept(message));
    }

    public final synchronized void postStatus(ConnectionStatus newStatus) {
        LOG.debug("Connection status {} -> {}", status, newStatus);
        status = newStatus;
        networkState = newStatus;
        statusSubject.accept(new StatusStamp(newStatus));
    }

    /** Starts an active check of the given type. */
    public final void start(Type type) {
        startCheck(type.checkType);
    }

    /** Asks the core to probe the coordinator, then polls for the answer. */
    public final synchronized void startCheck(CheckType type) {
        cancelCheck();
        LOG.debug("Start connection check: {}", type.name());
        lastCheckTime = System.currentTimeMillis();
        postStatus(ConnectionStatus.CHECKING);
        core.startCheckConnection();
        runningCheck = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(CHECK_SECONDS)
                .map(tick -> core.checkConnectionResult())
                .subscribe(connected -> {
                    if (connected) {
                        onConnected(type);
                    }
                }, error -> {
                    LOG.error("{} error: {}", type.name(), error.getMessage());
                    postStatus(ConnectionStatus.DISCONNECTED);
                }, () -> new StateCheckTask(this, type).run());
    }

    /** Looks at the core's last check result without probing again. */
    public final synchronized void passiveCheck() {
        lastCheckTime = System.currentTimeMillis();
        if (core.checkConnectionResult()) {
            onConnected(CheckType.PASSIVE_CHECK);
        } else if (status != ConnectionStatus.CONNECTED) {
            startCheck(CheckType.PASSIVE_CHECK);
        }
    }

    /** Stops polling for a running check's answer. */
    public final synchronized void cancelCheck() {
        if (runningCheck != null) {
            runningCheck.dispose();
            runningCheck = null;
        }
    }

    private synchronized void onConnected(CheckType type) {
        LOG.debug("Got connected from {}", type);
        utcOffset = new UtcOffset(core.getCoordinatorTimeDiff());
        pendingCheck = null;
        postStatus(ConnectionStatus.CONNECTED);
        cancelCheck();
    }
}
