/*
 * Filters RxJava items by service state: one mode passes items only while the service is RUNNING,
 * and the other passes an elapsed-time value once it reaches the user traffic shutdown threshold
 * in minutes.
 */
package app.service.listeners;

import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.connection.ServiceState;

public final class ServiceRunningPredicate implements io.reactivex.functions.Predicate {
    // 0: service is running, otherwise: user traffic timeout reached
    public final int mode;
    public final CaltaLioService service;

    public ServiceRunningPredicate(CaltaLioService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final boolean test(Object o) {
        switch (mode) {
            case 0: {
                CaltaLioService vPNetService2 = this.service;
                return vPNetService2.statusHolder.getMainStatus() == ServiceState.RUNNING;
            }
            default: {
                CaltaLioService vPNetService2 = this.service;
                Long l3 = (Long) o;
                // Whole minutes come from integer division: 599/60=9 fails a threshold of 10,
                // while 600/60=10 passes; a threshold of 0 passes every non-negative value.
                return l3.longValue() / 60L < vPNetService2.userSettings.getUserTrafficTimeoutVpnShutdownThresholdMin() ? false : true;
            }
        }
    }
}
