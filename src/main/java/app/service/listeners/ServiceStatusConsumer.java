/*
 * Handles three service streams on one RxJava Consumer, chosen by the constructor's mode:
 * idle-mode flags are only logged, user traffic timeout ticks either request a VPN stop or drop
 * their own subscription, and status changes update service fields and the foreground
 * notification. The timeout branch records the stop request in statusHolder and in the journals
 * instead of stopping anything itself. The status branch fills cached fields on CaltaLioService
 * only while they are still unset, and another status clears the domain list, so each cycle
 * refills that list once.
 */
package app.service.listeners;

import java.util.Collections;
import java.util.Locale;

import ru.meldator.caltalio.dst.DstUtils;
import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.events.EventType;
import app.core.NetworkMonitor;
import app.connection.ServiceState;
import app.monitor2.StatusChangedEvent;
import app.task2.ConnectionCheckTask;
import app.audit.AnalyticsEvent;

public final class ServiceStatusConsumer implements io.reactivex.functions.Consumer {
    // 0: idle mode changes, 1: user traffic timeout ticks, otherwise: service status changes
    public final int mode;
    public final CaltaLioService service;

    public ServiceStatusConsumer(CaltaLioService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0: {
                // The value is unboxed only for logging; nothing else here reacts to idle mode.
                boolean idle = (Boolean) o;
                CaltaLioService.LOG.debug("IdleMode changed to {}", Boolean.valueOf(idle));
                return;
            }
            case 1: {
                CaltaLioService vPNetService = this.service;
                Long elapsed = (Long) o;
                // A threshold of 0 means the timeout is off: the subscription stored on the
                // service is disposed and the field cleared, so no further ticks arrive through
                // it.
                if (vPNetService.userSettings.getUserTrafficTimeoutVpnShutdownThresholdMin() == 0) {
                    CaltaLioService.LOG.info("UserTrafficTimeout just have been reset, disposing subscription");
                    if (vPNetService.userTrafficSubscription != null) vPNetService.userTrafficSubscription.dispose();
                    vPNetService.userTrafficSubscription = null;
                } else {
                    // Otherwise the stop is requested through statusHolder; for example, a
                    // threshold of 15 gives the reason "by user traffic timeout 15 min" in both
                    // journals, alongside analytics code 6.
                    vPNetService.statusHolder.setStopRequested(true);
                    long timeoutMin = vPNetService.userSettings.getUserTrafficTimeoutVpnShutdownThresholdMin();
                    CaltaLioService.LOG.warn("Shutting down VPN after {} seconds of user traffic absence, threshold: {} min",
                            elapsed, Long.valueOf(timeoutMin));
                    String reason = String.format(Locale.US, "by user traffic timeout %d min", Long.valueOf(timeoutMin));
                    Journal.addEvent(JournalEventType.STOP_VPN_REQUEST_USER, reason);
                    MonitoringJournal.addEvent(EventType.STOP_VPN_REQUEST, reason);
                    de.greenrobot.event.EventBus.getDefault().post(AnalyticsEvent.of("onUserTrafficTimeout", 6));
                }
                return;
            }
            default: {
                CaltaLioService vPNetService2 = this.service;
                StatusChangedEvent statusChangedEvent = (StatusChangedEvent) o;
                CaltaLioService.LOG.debug("onStatusChanged: {}", statusChangedEvent);
                // Every non-busy target status republishes the network monitor instance before the
                // ordinal switch, including statuses the switch ignores.
                if (!ServiceState.isBusy(statusChangedEvent.to)) {
                    NetworkMonitor.publishInstance(vPNetService2);
                }
                switch (statusChangedEvent.to.ordinal()) {
                    // Ordinal 3 empties the private domain list, so the next ordinal 9 change
                    // reloads it from the DNS file.
                    case 3:
                        vPNetService2.privateDomains.clear();
                        vPNetService2.foregroundMode.updateServiceState(vPNetService2, statusChangedEvent.to);
                        return;
                    case 7:
                        // Ordinal 7 runs a passive connection check before updating the
                        // notification.
                        ConnectionCheckTask.getInstance().passiveCheck();
                        vPNetService2.foregroundMode.updateServiceState(vPNetService2, statusChangedEvent.to);
                        return;
                    case 9:
                        long recentRoutesChecksum = vPNetService2.vpnCore.getRecentRoutesChecksum();
                        CaltaLioService.LOG.debug("Recent routes checksum = {}", Long.toHexString(recentRoutesChecksum));
                        // The checksum, blockPublicNetwork and tunMtu are set only while they hold
                        // their unset value (0 or null), so the first ordinal 9 change captures
                        // them; for example, a stored 0 with recent 0x1f stores 0x1f, and a later
                        // recent 0x2a leaves 0x1f.
                        if (vPNetService2.routeTableChecksum == 0) {
                            CaltaLioService.LOG.debug("Update routes checksum {} to {}", Long.toHexString(vPNetService2.routeTableChecksum), Long.toHexString(recentRoutesChecksum));
                            vPNetService2.routeTableChecksum = recentRoutesChecksum;
                        }
                        boolean k = vPNetService2.connectionState.isBlockPublicNetwork();
                        int i = vPNetService2.userSettings.getTunMtu();
                        if (vPNetService2.blockPublicNetwork == null) {
                            vPNetService2.blockPublicNetwork = Boolean.valueOf(k);
                        }
                        if (vPNetService2.tunMtu == 0) {
                            vPNetService2.tunMtu = i;
                        }
                        if (vPNetService2.privateDomains.isEmpty()) {
                            // The list is reloaded only when it is empty, then sorted with
                            // Collections.sort before logging.
                            vPNetService2.privateDomains = DstUtils.getDnsMatchListSafe(vPNetService2.settings.getDnsFilePath());
                            Collections.sort(vPNetService2.privateDomains);
                            CaltaLioService.LOG.debug("Update private domain list to {}", vPNetService2.privateDomains);
                        }
                        vPNetService2.foregroundMode.updateServiceState(vPNetService2, statusChangedEvent.to);
                        return;
                    // Any other target status leaves the foreground notification unchanged.
                    default:
                        return;
                }
            }
        }
    }
}
