/*
 * Publishes snapshots of the device's network state and offers checks on it. observeConnectivity
 * installs, once per process, a connectivity broadcast subscription, a default-network callback
 * and a thread that listens for per-SIM signal strength. It returns a shared stream that emits
 * each NetworkMonitor pushed into instanceSubject by publishInstance, skipping one that equals the
 * previous one. Alongside this, checkTunnelCollisions matches interface, gateway and DNS IPv4
 * addresses against tunnel ranges, and hasTunnelRoute looks for tun0 routes.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import app.broadcast.BroadcastFlows;
import app.diagnostics.CommandReport;
import handlers.DefaultErrorHandler;
import app.dispatch2.CallbackDispatcher;
import app.events.EventType;
import app.network.NetworkStateObserver;
import app.network.PhoneSignalListener;
import androidx.core.util.Pair;
import com.jakewharton.rxrelay3.PublishRelay;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.settings2.Ipv4Utils;
import app.settings2.NetworkState;
import app.util.ThreadUtils;
import fcm.transport.RxCallbackDispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.nvs.MonitoringJournal;

/**
 * Снимок состояния сетевой инфраструктуры, публикуемый при изменении подключения.
 */
public final class NetworkMonitor extends NetworkState
{
    public final static Logger log = LoggerFactory.getLogger(NetworkMonitor.class);
    public final static Logger logger = log;
    /**
     * PublishRelay keeps no last value: a subscriber sees only snapshots published after it
     * subscribed.
     */
    public static PublishRelay<NetworkMonitor> instanceSubject = PublishRelay.create();
    /**
     * When non-null, marks that the receivers are installed; observeConnectivity checks it to
     * install them only once.
     */
    public static Disposable connectivitySource = null;
    public static NetworkStateObserver networkCallback;
    /**
     * Filled by the signal thread with one TelephonyManager and one listener per SIM that has a
     * valid subscription id.
     */
    public static final ArrayList simManagers = new ArrayList<>();
    public static final ArrayList simListeners = new ArrayList<>();
    public static Disposable connectivitySubscription;

    /**
     * Проверить адреса сетевых интерфейсов на пересечение с туннелями.
     * @param tunnels пары (адрес, маска) туннелей.
     */
    public static void checkTunnelCollisions(Context context, long[] tunnels)
    {
        // Each entry pairs a label such as "wlan0 DHCP GATEWAY" with an address, so a conflict
        // report names both the interface and the role of the address.
        ArrayList<Pair<String, Inet4Address>> nic = new ArrayList<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networkList = cm == null ? null : cm.getAllNetworks();

        if (networkList == null)
            LOG.error("Network list is empty");
        else
            for (Network cnet : networkList)
                {
                    LinkProperties lp = cm.getLinkProperties(cnet);

                    if (lp != null)
                    {
                        String iface = lp.getInterfaceName();

                        // Tunnel interfaces are skipped; their own addresses would always fall
                        // inside the tunnel ranges.
                        if (iface != null && ! iface.startsWith("tun")) {
                            String addrName = iface + " DHCP IP";
                            String gwName = iface + " DHCP GATEWAY";
                            String dnsName = iface + " DHCP DNS";

                            /*
                             * Собрать IPv4-адреса, шлюзы и DNS-серверы интерфейса.
                             */
                            for (LinkAddress node : lp.getLinkAddresses())
                                addIpv4Address(nic, node.getAddress(), addrName);

                            for (RouteInfo node : lp.getRoutes())
                                addIpv4Address(nic, node.getGateway(), gwName);

                            for (InetAddress em : lp.getDnsServers())
                                addIpv4Address(nic, em, dnsName);
                        }
                    }
                }

        log.trace("{}", nic);

        StringBuilder details = new StringBuilder();
        for (Pair<String, Inet4Address> s : nic) {
            final String dottedAddr = s.second.getHostAddress();

            long[] octets = new long[4];
            // Inet4Address.getHostAddress gives dotted decimal form, so the split always yields
            // four parts.
            String[] parts = dottedAddr.split("\\.");
            for (int i = 0; i < 4; i++)
                octets[i] = Long.valueOf(parts[i]);

            final long ipAddr = (octets[0] << 24) + (octets[1] << 16) + (octets[2] << 8) + octets[3];

            // tunnels holds flat pairs: even indices are network addresses and odd indices are
            // masks.
            for (int t = 0; t < tunnels.length; t += 2) {
                long tunnelAddress = tunnels[t];
                long tunnelMask = tunnels[t + 1];

                if ((tunnelMask & ipAddr) == tunnelAddress) {
                    log.error("Conflict detected: {}:{} vs {}/{}", s.first, dottedAddr, Ipv4Utils.formatIpv4(tunnelAddress), Ipv4Utils.formatIpv4(tunnelMask));

                    if (details.length() > 0)
                        details.append(", ");

                    details.append(s.first).append(":").append(dottedAddr);
                }
            }
        }

        // One journal event carries all conflicts joined by commas; nothing is recorded when there
        // are none.
        if (details.length() > 0)
            MonitoringJournal.addEvent(EventType.CALTALIO_TUNNELS_COLLISION, details.toString());
    }

    /** True when this snapshot has a network. */
    public final boolean isConnectivityAvailable() {
        return hasNetwork();
    }

    /**
     * Publish a new instance to the instance relay.
     */
    public static void publishInstance(Context context) {
        // Each call builds a fresh snapshot from the context. Subscribers get it only if it
        // differs from the previous emission.
        instanceSubject.accept(new NetworkMonitor(context));
    }

    /**
     * Check if some tun0 route is registered in the system.
     * @param notOnScreen true to skip tracing every found tun0 route.
     * @return true if some route starting with some "tun0" routing rule were found.
     */
    public static boolean hasTunnelRoute(Context context, boolean notOnScreen) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            log.error("connectivityManager == null");
            return false;
        }

        Network cnet = cm.getActiveNetwork();

        if (cnet == null) {
            log.error("network == null");
            return false;
        }

        LinkProperties lp = cm.getLinkProperties(cnet);

        if (lp == null) {
            log.error("linkProperties == null");
            return false;
        }

        // More than two routes on the active network counts as a tunnel route without running the
        // shell command.
        if (lp.getRoutes().size() > 2) {
            log.trace("TUN_ROUTE OK/ng");
            return true;
        }

        String command = "ip route list table all";
        ArrayList<String> found = new ArrayList<>();
        int index = 0;

        ProcessBuilder processBuilder = new ProcessBuilder(command.split(" "));
        // Falls back to listing every routing table and scanning the text. A null result means the
        // command could not be run.
        String result = new CommandReport("tun_routing", processBuilder).generate();

        if (result == null) {
            log.error("Failed to run command: {}. Don't try to run it again", command);
        } else {
            String[] rows = result.split("\n");

            for (String row : rows) {
                // Rows mentioning tun0 are collected; index numbers them from 1 in the trace
                // output.
                if (row.contains("tun0")) {
                    found.add(row);
                    index += 1;
                    if (notOnScreen)
                        continue;

                    log.trace("TUN_ROUTE[{}]: {}", index, row);
                }
            }
        }

        // More than two tun0 rows, or any such row that starts with "default", is enough;
        // otherwise the result is false.
        if (found.size() > 2) {
            log.trace("TUN_ROUTE OK");
            return true;
        }

        for (String s : found) {
            if (s.startsWith("default")) {
                log.trace("TUN_ROUTE OK:default gw");
                return true;
            }
        }

        log.error("TUN_ROUTE is EMPTY");
        return false;
    }

    /** The same stream as observeConnectivity. */
    public static Observable<NetworkMonitor> observe(Context context) {
        return observeConnectivity(context);
    }

    /** Installs the connectivity receivers and callbacks (once per process) without keeping a stream. */
    public static void startNetworkMonitor(Context context) {
        // Called only for its side effect of installing the receivers; the returned stream is
        // dropped.
        observeConnectivity(context);
    }

    /** Возвращает поток снимков состояния сети при изменении подключения. */
    public static Observable<NetworkMonitor> observeConnectivity(Context context)
    {
        Context appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Double-checked under the class lock so that concurrent first callers install the
        // receivers only once.
        if (connectivitySource == null)
            synchronized (NetworkMonitor.class) {
                if (connectivitySource == null) {
                    // подписка на системное событие как на широковещательное сообщение
                    Observable<android.content.Intent> broadcasts = BroadcastFlows.observe(context, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    Observable mapped = broadcasts.map(Functions.identity());
                    Observable scheduled = mapped.subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation());
                    // Each connectivity broadcast is handled on the computation scheduler by an
                    // ActionDispatcher with code 11. The resulting Disposable is kept as the
                    // installed marker.
                    Disposable observer = scheduled.subscribe(new app.dispatch2.ActionDispatcher(appContext, 11), DefaultErrorHandler.INSTANCE, Functions.EMPTY_ACTION);
                    connectivitySource = observer;
                    log.debug("Network connectivity intent receiver installed");

                    // The default-network callback and SIM listeners need API 24; older devices
                    // rely on the broadcast alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        networkCallback = new NetworkStateObserver(appContext);

                        try {
                            cm.registerDefaultNetworkCallback(networkCallback);

                            final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            final int simCount = telephony.getPhoneCount();

                            log.info("SIM count = {}", simCount);

                            // A dedicated thread is used because the telephony listeners need a
                            // Looper. If registering the callback throws, this thread is not
                            // started and the error is only logged.
                            new Thread() {
                                @Override public final void run() {
                                    ThreadUtils.setCurrentThreadName("SignalStrength");

                                    // Prepares this thread's Looper before the listeners are built
                                    // and registered.
                                    Looper.prepare();

                                    for (int cx = 0; cx < simCount; ++cx) {
                                        log.trace("Subscribing to SIM#{}...", cx);

                                        // The slot's subscription id, which the system gives without a permission from
                                        // Android 10 on (none for an empty slot); earlier the slot index stands for it.
                                        int[] subIds = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                                ? appContext.getSystemService(SubscriptionManager.class).getSubscriptionIds(cx)
                                                : new int[]{cx};
                                        // Skips slots that give no subscription id or an invalid
                                        // one, such as an empty slot.
                                        if (subIds == null || subIds.length == 0 || subIds[0] == SubscriptionManager.INVALID_SUBSCRIPTION_ID)
                                            continue;

                                        // The manager is bound to this SIM's subscription, so the
                                        // listener reports that SIM's signal.
                                        TelephonyManager subTelephony = telephony.createForSubscriptionId(subIds[0]);

                                        simManagers.add(subTelephony);

                                        final PhoneSignalListener listener = new PhoneSignalListener(networkCallback, subTelephony);
                                        simListeners.add(listener);

                                        subTelephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                                        log.info("SIM#{}: dataActivity={}, dataState={}, simState={}",
                                                cx, subTelephony.getDataActivity(),
                                                subTelephony.getDataState(), subTelephony.getSimState());
                                    }

                                    log.debug("Start looper...");
                                    // Blocks for the rest of the thread's life, serving the
                                    // telephony callbacks.
                                    Looper.loop();
                                    log.debug("Looper finished");
                                }
                            }.start();

                        } catch (Exception e) {
                            log.error("Failed to install network callback!", e);
                        }
                    }
                }
            }

        // Built on every call, whether or not this call installed the receivers.
        // distinctUntilChanged drops a snapshot equal to the one before it.
        Observable<NetworkMonitor> instances = instanceSubject.map(Functions.<NetworkMonitor>identity()).distinctUntilChanged();
        // share makes all subscribers use one upstream subscription. The disposal action logs when
        // that subscription is disposed.
        return instances.doOnLifecycle(Functions.emptyConsumer(), NetworkDisposer.INSTANCE).share();
    }

    public NetworkMonitor(Context context)
    {
        super(context);
    }
}
