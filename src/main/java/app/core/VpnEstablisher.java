/*
 * Builds the Android VPN tunnel for CaltaLioService from native routing data and app settings.
 * buildVpn holds a wake lock around configureVpn, which makes up to three attempts. Each attempt
 * closes the shared static tunnel descriptor, fills a VpnService.Builder with addresses, routes,
 * DNS, MTU and per-app rules, establishes the interface, then polls until a tunnel route appears.
 * The task's status is checked twice per attempt. The injected fields are filled by the
 * constructor's DI call, so they are ready before any build.
 */
package app.core;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.system.OsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import app.connection.FilterMode;
import app.connection.ResultCode;
import app.db.export.NodeRepository;
import app.di.ProfileInformation;
import app.di.ProfileManager;
import app.events.EventType;
import app.settings2.AppPaths;
import app.settings2.DeviceIdleMonitor;
import app.settings2.DnsSetup;
import app.settings2.Ipv4Utils;
import app.settings2.PackageFilterSwitch;
import app.task2.ServiceTask;
import app.task2.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.DstUtils;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

public final class VpnEstablisher {

    public static final Logger LOG = LoggerFactory.getLogger(VpnEstablisher.class);
    public final CaltaLioService service;
    public final Task task;
    @Inject
    public NativeCore vpnSettings;
    @Inject
    public AppSettings appSettings;
    @Inject
    public AppPaths profileStore;
    @Inject
    public PackageFilterSwitch appsStore;
    @Inject
    public DeviceIdleMonitor powerUtils;
    @Inject
    public ProfileManager profileManager;
    /**
     * Refreshed from the native core at the start of every attempt.
     */
    public int nativePort;
    /**
     * Static, so the descriptor outlives this instance. Each attempt closes the previous
     * descriptor before building a new one.
     */
    public static ParcelFileDescriptor tunDescriptor;

    public VpnEstablisher(CaltaLioService service, Task task) {
        this.service = service;
        this.task = task;
        ((app.di2.AppComponentImpl) CaltaLioClientApp.getDi()).injectVpnEstablisher(this);
    }

    public final void buildVpn() throws ResultException {
        // The wake lock may be null. When present, it is released in finally, whether configureVpn
        // succeeds or throws.
        PowerManager.WakeLock wl = powerUtils.startBuildWakelock();
        try {
            configureVpn();
        } finally {
            if (wl != null) {
                wl.release();
                LOG.trace("Wakelock released");
            }
        }
    }

    public final void configureVpn() throws ResultException {
        int prefix;
        long buildStartTime = System.nanoTime();
        // At most three attempts run. Seeing the tunnel route breaks out. A missing route, or a
        // SecurityException at establish, starts another attempt. After the third attempt the
        // build simply finishes, without throwing.
        for (int i = 0; ; i++) {
            if (i == 3) {
                LOG.error("TUN_ROUTE is not configured, unfortunately, keep going");
                break;
            }
            // Per-app rules are applied only when the configured mode differs from ALL.
            // THREAD_INTERRUPTED is the code for every status abort and sleep interrupt in this
            // attempt.
            FilterMode currentFilterMode = FilterMode.ALL;
            ResultCode resultCode = ResultCode.THREAD_INTERRUPTED;
            try {
                long before = System.nanoTime();
                LOG.debug("Building new VPN...");
                Utils.safeClose(tunDescriptor);

                ProfileInformation profileInformation = profileManager.profile;

                long time1;
                long time3;

                // Routes arrive as a flat array of address/netmask pairs, which the route loop
                // reads two entries at a time.
                long[] routes = vpnSettings.getRoutes();
                nativePort = vpnSettings.getNativePort();
                // A task that is no longer starting, running or suspending aborts before any
                // builder work.
                if (((ServiceTask) task).status != app.connection.TaskState.TASK_STARTING
                        && ((ServiceTask) task).status != app.connection.TaskState.TASK_RUNNING
                        && ((ServiceTask) task).status != app.connection.TaskState.TASK_SUSPENDING) {
                    throw new ResultException(resultCode);
                }
                time1 = System.nanoTime();

                VpnService.Builder builder = service.new Builder();
                builder.allowFamily(OsConstants.AF_INET6);

                boolean vpnOnlyMode = profileManager.isVpnOnlyMode();
                LOG.info("Public Network Blocked: {}", vpnOnlyMode);

                String tunAddress = appSettings.getTunAddress();
                String[] s = tunAddress.split("/");
                prefix = s.length > 1 ? Integer.parseInt(s[1]) : -1;
                builder.addAddress(tunAddress.split("/")[0], prefix == -1 ? 32 : prefix);
                try {
                    if (profileInformation != null) {
                        String netId = profileInformation.getPointId();
                        // The first eight characters of the point id fill the last two groups of a
                        // fixed /64 prefix: an id beginning "0a1b2c3d" ends the address in
                        // ":0a1b:2c3d". A shorter id throws, and the catch below logs it, so the
                        // build continues without IPv6.
                        String ipv6 = String.format("fd51:d9e1:a302:72a4:0000:0000:%s:%s", netId.substring(0, 4), netId.substring(4, 8));
                        LOG.info("Assign IpV6 {}", ipv6);
                        builder.addAddress(ipv6, 64);
                        if (vpnOnlyMode) {
                            LOG.debug("Configuration: add default route ipv6");
                            // The IPv6 default route is added only in VPN-only mode.
                            builder.addRoute("::", 0);
                        }
                    } else {
                        LOG.error("Profile information is not available!");
                    }
                } catch (Exception e) {
                    LOG.error("IpV6 configuring exception", e);
                }
                // The route to the tunnel's own subnet is added in every mode, before either the
                // native routes or the IPv4 default route.
                builder.addRoute(tunAddress.split("/")[0], prefix == -1 ? 32 : prefix);
                LOG.debug("Configuration: add route to my IP: {}", tunAddress);
                if (!vpnOnlyMode) {
                    List<String> addedRoutes = new ArrayList<>();
                    for (int j = 0; j < routes.length; j += 2) {
                        long routeAddress = routes[j];
                        int intNetmask = (int) routes[j + 1];
                        // find prefix by netmask
                        prefix = 0;
                        // The index of the first matching NETMASKS entry, from 0 to 32, is used as
                        // the prefix length.
                        for (; prefix < 33; prefix++) {
                            if (Ipv4Utils.NETMASKS[prefix] == intNetmask) {
                                break;
                            }
                        }
                        // an unknown netmask falls back to prefix 0
                        if (prefix == 33) {
                            prefix = 0;
                        }
                        String ip = Ipv4Utils.formatIpv4(routeAddress);
                        // This route is left out unless tunnels virtual visibility is enabled.
                        // Every other pair becomes a route and is recorded for the debug log.
                        if ("12.0.0.0".equals(ip) && !appSettings.isTunnelsVirtualVisibility()) {
                            LOG.info("Skip routing 12.0.0.0 since tunnels virtual visibility is disabled");
                            continue;
                        }
                        builder.addRoute(ip, prefix);
                        addedRoutes.add(String.format(Locale.US, "%s/%d", ip, prefix));
                    }
                    LOG.debug("Configuration: added routes: {}", addedRoutes.toString());
                } else {
                    LOG.debug("Configuration: add default route ipv4");
                    builder.addRoute("0.0.0.0", 0);
                }
                DstUtils.getDnsMatchListSafe(profileStore.getDnsFilePath());

                DnsSetup.configure(this.service, vpnSettings, profileStore, appSettings, builder, new NodeRepository());

                String dnsDomain = vpnSettings.getStringSetting(6);
                // The domain from the native string setting becomes a search domain only when it
                // is non-null and short-name resolution is enabled.
                if (dnsDomain != null && appSettings.isDnsResolveShortNames()) {
                    builder.addSearchDomain(dnsDomain);
                }
                int mtu = appSettings.getTunMtu();
                LOG.debug("Configuration: tun MTU = {}", mtu);
                builder.setMtu(mtu);

                // Checked again just before establishing, so a task stopped during configuration
                // does not bring the interface up.
                if (((ServiceTask) task).status != app.connection.TaskState.TASK_STARTING
                        && ((ServiceTask) task).status != app.connection.TaskState.TASK_RUNNING
                        && ((ServiceTask) task).status != app.connection.TaskState.TASK_SUSPENDING) {
                    throw new ResultException(resultCode);
                }

                String sessionName = "CaltaLio";
                if (profileInformation != null) {
                    sessionName = profileInformation.getNetworkName();
                }

                FilterMode accessControlMode = appSettings.getAccessControlMode();
                // Per-app lists apply only when the mode differs from ALL and the profile is not
                // VPN-only. VPN-only mode never sets an app list.
                if (currentFilterMode != accessControlMode
                        && !profileManager.isVpnOnlyMode()) {
                    Set<String> appsList = appsStore.getPackages();
                    // The mode is chosen by enum position. Ordinal 1 treats the list as allowed
                    // apps and also allows this client's own package. Ordinal 2 treats it as
                    // disallowed apps. Any other position adds no list.
                    switch (accessControlMode.ordinal()) {
                        case 1:
                            LOG.info("Allowed apps: {}", appsList.toString());
                            for (String packageName : appsList) {
                                builder.addAllowedApplication(packageName);
                            }
                            builder.addAllowedApplication("ru.meldator.vipnetandroidclient");
                            break;
                        case 2:
                            LOG.info("Disallowed apps: {}", appsList.toString());
                            for (String packageName : appsList) {
                                builder.addDisallowedApplication(packageName);
                            }
                            break;
                        default:
                            LOG.debug("Unknown apps access control mode: {}", accessControlMode);
                    }
                } else {
                    LOG.debug("Apps access control is disabled");
                }

                time3 = System.nanoTime();
                ParcelFileDescriptor establishedDescriptor = null;
                try {
                    // A null descriptor throws VPNBUILD_REVOKE_VPN_PERMISSIONS. Only
                    // SecurityException is caught here, so that result leaves configureVpn with no
                    // further attempt.
                    tunDescriptor = builder.setSession(sessionName).establish();
                    if (tunDescriptor != null) {
                        LOG.debug("VPN established!");
                    } else {
                        LOG.error("TUN config error");
                        throw new ResultException(ResultCode.VPNBUILD_REVOKE_VPN_PERMISSIONS);
                    }
                    establishedDescriptor = tunDescriptor;
                } catch (SecurityException e) {
                    // Any SecurityException leaves establishedDescriptor null, which moves on to
                    // the next attempt. For INTERACT_ACROSS_USERS, ALL is also stored as the
                    // access control mode, the value that turns off the per-app branch when the
                    // next attempt reads it back.
                    if (e.getMessage().contains("INTERACT_ACROSS_USERS")) {
                        LOG.error("INTERACT_ACROSS_USERS exception caught! Disabling apps access control!", e);
                        appSettings.setAppAccessControlMode(currentFilterMode, true);
                    }
                }

                if (establishedDescriptor != null) {
                    long after = System.nanoTime();
                    // nanoTime differences are divided by 1,000,000 to give whole milliseconds, so
                    // 2,750,000 ns logs as 2 ms. iplir covers reading routes and the port, config
                    // covers builder setup, and establish covers the system call.
                    LOG.debug("TIME: iplir     : {} ms", (time1 - before) / 1000000);
                    LOG.debug("TIME: config    : {} ms", (time3 - time1) / 1000000);
                    LOG.debug("TIME: establish : {} ms", (after - time3) / 1000000);
                    long total = (after - before) / 1000000;
                    LOG.debug("TIME: total     : {} ms", total);
                    Journal.addEvent(JournalEventType.VPN_ESTABLISHED, String.format(Locale.US, "%d ms", total));
                    MonitoringJournal.INSTANCE.addEvent(EventType.VPN_ESTABLISHED, String.format(Locale.US, "%d ms", total));

                    long routeWaitTime = 0;
                    boolean routeConfigured = false;
                    // Polls every 100 ms for at most 500 ms, which is five checks. An interrupt
                    // stops the wait and ends the build with THREAD_INTERRUPTED.
                    while (routeWaitTime < 500 /* ms */) { // wait some time while VPN is not fully established
                        LOG.trace("TUN_ROUTE @ {}:", routeWaitTime);
                        boolean hasRoute = NetworkMonitor.hasTunnelRoute(service, false);
                        if (hasRoute) {
                            routeConfigured = true;
                            break;
                        } else {
                            LOG.trace("TUN_ROUTE is EMPTY, waiting...");
                        }
                        try {
                            Thread.sleep(100);
                            routeWaitTime += 100;
                        } catch (InterruptedException exception) {
                            LOG.error("Thread.sleep() interrupted", exception);
                            // The interrupt flag is restored before the attempt is abandoned, so
                            // callers can still see the interrupt.
                            Thread.currentThread().interrupt();
                            throw new ResultException(resultCode);
                        }
                    }

                    // Only a seen tunnel route ends the retry loop. After a timeout the descriptor
                    // stays open until the next attempt closes it.
                    if (routeConfigured) {
                        break; // for
                    } else {
                        LOG.error("TUN_ROUTE is not configured, recreating VPN...");
                    }
                }
            } catch (ResultException e) {
                // ResultException passes through unchanged so its specific code reaches the
                // caller. Any other exception, including runtime ones from parsing, becomes
                // CONFIG_ERROR.
                throw e;
            } catch (Exception e) {
                LOG.error("VPN build undefined error: {}", e.getMessage(), e);
                throw new ResultException(ResultCode.CONFIG_ERROR);
            }
        }

        // The total spans every attempt, including route waits, and is logged even when the third
        // attempt ended without a route.
        long buildTime = (System.nanoTime() - buildStartTime) / 1000000;
        LOG.debug("TIME: build vpn : {} ms", buildTime);
    }
}
