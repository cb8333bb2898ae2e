/*
 * Keeps a push-notification listener registered with PushNotificationClient while the VPN service
 * runs, and picks a push server for building a PushClient. The constructor injects its
 * dependencies and registers the listener at once. It also subscribes to two streams: connection
 * statuses, handled on the IO pool, and VPN main statuses, handled on the main thread.
 * processVpnState registers and unregisters the listener according to the static listening flag,
 * while onEventAsync does the same from CALTALIO audit events without touching that flag.
 * createPushClient checks that the profile is active and the service is running, then asks
 * findPushServer, which ranks candidate nodes by PushServerCandidate priority in a TreeSet. Each
 * push received is posted to Analytics as a PushEvent.
 */
package app.core;

import android.content.Context;

import app.connection.NativeComponent;
import app.connection.ServiceState;
import app.di.AppStartup;
import app.di.VpnController;
import app.di2.AppComponentImpl;
import app.dispatch.ActionDispatcher;
import fcm.transport.RxCallbackDispatcher;
import app.dispatch2.SwitchHandlerTwo;
import app.dispatch2.DispatchCallback;
import app.key.Analytics;
import app.audit.AuditEvent;
import app.audit.PushEvent;
import app.settings2.StatusStamp;
import app.settings2.StatusStore;
import app.status.StatusCombiner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import vpn.task.HostRecord;
import vpn.task.TaskType;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetcomm.push_notifications.PushNotificationClient;
import ru.meldator.vipnetcomm.push_notifications.PushNotificationListener;

public final class PushNotificationRegistrar {

    public static final Logger LOG = LoggerFactory.getLogger(PushNotificationRegistrar.class);
    /**
     * Static, so it is shared by all instances; the constructor registers the listener without
     * setting it, so the first CALTALIO_RUNNING status registers the listener again.
     */
    public static boolean listening = false;
    @Inject
    public Context context;
    @Inject
    public VpnController settings;
    @Inject
    public StatusStore vpnClient;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Disposable pushSubscription;
    public Disposable clientSubscription;
    public Disposable statusSubscription;
    /** The running push-client registration; cleared when it completes. */
    public Disposable registrationTask;
    public PushClient pushClient;
    public PushListener listener;

    public PushNotificationRegistrar(Observable<StatusStamp> statuses) {
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectPushNotificationRegistrar(this);
        Analytics.getDefault().register(this, false, 0);

        // Each change of the connection status, except to CHECKING, feeds the push client's registration
        // (DispatchCallback kind 9) on the IO pool; the VPN status feeds processVpnState on MAIN.
        Observable clientStatuses = statuses.observeOn(Schedulers.io())
                .scan(StatusCombiner.INSTANCE)
                .map(RxCallbackDispatcher.DATA_FIELD_MAPPER)
                .distinctUntilChanged()
                .filter(SwitchHandlerTwo.INSTANCE_9::test);
        Disposable clientObserver = clientStatuses.subscribe(new DispatchCallback(this, 9)::accept,
                ActionDispatcher.PUSH_RX_ERROR::accept,
                Functions.EMPTY_ACTION);
        clientSubscription = clientObserver;

        // toFlowable takes RxJava 2's BackpressureStrategy, so the stream is bridged into RxJava 3
        // through a Reactive Streams Publisher; BUFFER keeps every status value.
        Observable statusChanges = Observable.fromPublisher(vpnClient.observeStatusChanges().toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
                .observeOn(AndroidSchedulers.mainThread());
        Disposable statusObserver = statusChanges.subscribe(this::processVpnStateValue,
                ActionDispatcher.PUSH_RX_ERROR::accept,
                Functions.EMPTY_ACTION);
        statusSubscription = statusObserver;

        listener = new PushListener();
        LOG.debug("PUSH notification listener registered on creation");
        // Registration happens here no matter what the current status is.
        PushNotificationClient.registerListener(this.context, this.listener);
    }

    /** Takes a stream value, a StatusValue of the main status. */
    @SuppressWarnings("unchecked")
    void processVpnStateValue(Object event) {
        processVpnState((StatusValue<MainStatus, Boolean>) event);
    }

    void processVpnState(StatusValue<MainStatus, Boolean> event) {
        // Repeated RUNNING values are ignored until a STOPPING value clears the flag, and every
        // other status leaves the registration as it is.
        if (!listening && event.value.equals(MainStatus.CALTALIO_RUNNING)) {
            listening = true;
            LOG.debug("PUSH notification listener registered");
            PushNotificationClient.registerListener(this.context, this.listener);
        }
        if (listening && event.value.equals(MainStatus.CALTALIO_STOPPING)) {
            listening = false;
            LOG.debug("PUSH notification listener unregistered");
            PushNotificationClient.unregisterListener(this.context, this.listener);
        }
    }


    /**
     * Событие в внутренней шине
     */
    public void onEventAsync(AuditEvent event) {
        // Events from other components are ignored.
        if (NativeComponent.CALTALIO.equals(event.component)) {
            // Only the state with ordinal 4 counts as running, and any other CALTALIO state
            // unregisters. Reordering that enum changes the test. This path leaves listening
            // unchanged.
            final boolean isRunning = event.state.ordinal() == 4;

            if (isRunning) {
                LOG.debug("PUSH notification listener registered");
                PushNotificationClient.registerListener(
                        this.context,
                        this.listener
                );
            } else {
                LOG.debug("PUSH notification listener unregistered");
                PushNotificationClient.unregisterListener(
                        this.context,
                        this.listener
                );
            }
        }
    }

    public final PushClient createPushClient() {
        // Every failure path below returns null instead of throwing, so callers must handle null.
        if (!AppStartup.getProfileManager().isActive()) {
            return null;
        }
        try {
            if (!ServiceState.isRunningOrSuspended(vpnClient.getMainStatus())) {
                LOG.error("Skip push registration in non-running status (1)...");
                return null;
            }
            final String pushServer = findPushServer();
            if (pushServer == null) {
                LOG.debug("PUSH server doesn't exist");
                return null;
            }
            // The status is checked again after the server search, because it can change while
            // nodes are being scanned.
            if (!ServiceState.isRunningOrSuspended(vpnClient.getMainStatus())) {
                LOG.error("Skip push registration in non-running status (2)...");
                return null;
            }

            // The cast keeps only the low 32 bits of the own node id.
            return new PushClient(context, (int) (this.settings.hashStore.getOwnNode().id), pushServer);
        } catch (Exception e) {
            LOG.error("Failed to get configuration", e);
            return null;
        }
    }

    public final String findPushServer() {
        // This prefix splits candidates into the own network and foreign networks when they are
        // ranked.
        final String myNetId = this.settings.hashStore.getOwnNode().formatNetworkId();
        final TreeSet<PushServerCandidate> result = new TreeSet<>();
        LOG.debug("Try to find PUSH server");
        for (String netNodeId : this.settings.hashStore.getNodeIds(null, false)) {
            if (!ServiceState.isRunningOrSuspended(this.vpnClient.getMainStatus())) {
                LOG.error("Skip push registration in non-running status (3)...");
                return null;
            }
            HostRecord node = this.settings.hashStore.getNode(netNodeId);
            if (node == null) {
                LOG.error("Node info for node {} is absent!", netNodeId);
                continue;
            }
            if (node.hasTask(TaskType.TASK_PUSH_SERVER)) {
                LOG.debug("Found PUSH server by task: {} {}", netNodeId, node.label);
                // A node can be added both by task and by name; the TreeSet drops any candidate
                // whose priority equals one already present, so with tied priorities the first
                // node iterated wins.
                result.add(new PushServerCandidate(node, myNetId, false));
            }
            if (PushServerCandidate.serverNames.contains(node.label)) {
                LOG.debug("Found PUSH server by name: {} {}", netNodeId, node.label);
                result.add(new PushServerCandidate(node, myNetId, true));
            }
        }
        if (result.isEmpty()) {
            LOG.debug("Failed to find PUSH server. Return null");
            return null;
        }
        // The lowest priority comes first: with three names, an in-network task match ranks 0, an
        // in-network "CaltaLioConnect Server" ranks 2, and a foreign task match ranks 4.
        final PushServerCandidate pushServerNode = result.first();
        final HostRecord node = pushServerNode.node;
        LOG.debug("Chosen PUSH server: {} {} {}", node.id, node.label, node.formatIp());
        return node.formatIp();
    }

    public static final class PushServerCandidate
            implements Comparable {
        public static final List<String> serverNames = Arrays.asList(
                "CaltaLioConnect Push Server",
                "CaltaLioConnect Server",
                "connect_server_1"
        );
        public HostRecord node;
        public Integer priority;

        public PushServerCandidate(HostRecord node, String myNetId, boolean matchesName) {
            this.node = node;
            this.priority = 0;
            // Servers outside the own network rank after every server inside it
            if (!node.formatHexId().startsWith(myNetId)) {
                // With three server names this adds 4, so foreign candidates rank 4 to 7 and
                // in-network candidates rank 0 to 3.
                priority += serverNames.size() + 1;
            }
            if (matchesName) {
                // The name's position in serverNames plus one, so "CaltaLioConnect Push Server"
                // adds 1 and "connect_server_1" adds 3.
                priority += serverNames.indexOf(node.label) + 1;
            }
        }

        @Override
        public final int compareTo(Object o) {
            if (o instanceof PushServerCandidate) {
                return this.priority.compareTo(((PushServerCandidate) o).priority);
            }
            // Any object that is not a candidate is treated as greater than this one.
            return -1;
        }
    }

    public final class PushClient
            extends PushNotificationClient {

        public PushClient(Context context, int id, String pushServerAddress) {
            super(context, id, pushServerAddress);
            // Adds only logging of the node id and server address to the base client.
            LOG.debug("PUSH notification client: id: {}, server IP: {}", id, pushServerAddress);
        }
    }

    public final class PushListener implements PushNotificationListener {
        @Override
        public final void onPushReceived(Context context, String body) {
            LOG.debug("PUSH received: body: '{}'", body);
            // The body is passed on unchanged for Analytics subscribers.
            Analytics.getDefault().post(new PushEvent(body));
        }

    }
}
