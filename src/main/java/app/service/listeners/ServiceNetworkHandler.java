/*
 * Serves as both an RxJava Consumer and an RxJava Predicate for the service. accept ignores both
 * the mode and the item and handles a time change: it posts a RefreshEvent and, only while the
 * service is RUNNING, starts the network-change connection check sequence. test either filters
 * network state pairs against the last recorded network state, or lets items through only while
 * the user settings are not muted.
 */
package app.service.listeners;

import app.core.NetworkMonitor;
import app.core.NetworkMultiState;

import app.settings2.NetworkState;

import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.connection.ServiceState;
import app.task2.ConnectionCheckTask;
import app.audit.RefreshEvent;

public final class ServiceNetworkHandler implements io.reactivex.functions.Consumer, io.reactivex.functions.Predicate {
    // 1: network state pair filtering, otherwise: filtering by user settings
    public final int mode;
    public final CaltaLioService service;

    public ServiceNetworkHandler(CaltaLioService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void accept(Object o) {
        CaltaLioService vPNetService2 = this.service;
        CaltaLioService.LOG.debug("Time changed");
        de.greenrobot.event.EventBus.getDefault().post(new RefreshEvent(1));
        if (vPNetService2.statusHolder.getMainStatus() == ServiceState.RUNNING) {
            ConnectionCheckTask.getInstance().startCheck(ConnectionCheckTask.CheckType.NETWORK_CHANGE_SEQUENCE);
        }
    }

    @Override
    public final boolean test(Object o) {
        switch (mode) {
            case 1: {
                CaltaLioService vPNetService2 = this.service;
                NetworkMultiState networkMultiState2 = (NetworkMultiState) o;
                // A NetworkMonitor built from the service stands in as the current NetworkState
                // for the comparisons below.
                NetworkState networkState = new NetworkMonitor(vPNetService2);
                boolean isBusy = ServiceState.isBusy(vPNetService2.statusHolder.getMainStatus());
                boolean z;
                // A busy service rejects every pair. Otherwise, iplir status ordinal 4 accepts
                // when there is no network, when the network differs from lastNetworkState's, or
                // when idle mode is on; ordinal 6 accepts only with a network and idle mode off;
                // any other ordinal rejects.
                if (!isBusy) {
                    int ordinal = networkMultiState2.iplirStatus.ordinal();
                    if (ordinal != 4 ? ordinal == 6 && networkState.hasNetwork() && !networkMultiState2.idleMode
                            : !networkState.hasNetwork() || !CaltaLioService.lastNetworkState.network.equals(networkState)
                                    || networkMultiState2.idleMode) {
                        z = true;
                    } else {
                        z = false;
                    }
                } else {
                    z = false;
                }
                CaltaLioService.LOG.debug("Pair filtering, {} → {}, Network: {}, isWaiting: {} → {}", CaltaLioService.lastNetworkState, networkMultiState2, networkState, Boolean.valueOf(isBusy), z ? "ACCEPT" : "SKIP");
                return z;
            }
            default: {
                CaltaLioService vPNetService2 = this.service;
                // The item is ignored; the result is simply the negation of
                // userSettings.isMuted(), read on each call.
                return !vPNetService2.userSettings.isMuted();
            }
        }
    }
}
