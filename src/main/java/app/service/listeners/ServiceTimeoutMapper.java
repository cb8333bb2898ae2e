/*
 * Gives an RxJava Predicate that passes items only while the service is RUNNING, and a Function
 * that replaces every item with vpnCore's current user traffic timeout in seconds, ignoring the
 * input.
 */
package app.service.listeners;

import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import app.connection.ServiceState;

public final class ServiceTimeoutMapper implements io.reactivex.functions.Predicate, io.reactivex.functions.Function {
    public final CaltaLioService service;

    public ServiceTimeoutMapper(CaltaLioService service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) {
        CaltaLioService vPNetService2 = this.service;
        // The timeout is read from vpnCore on each call, not cached here.
        return vPNetService2.vpnCore.getUserTrafficTimeoutSec();
    }

    @Override
    public final boolean test(Object obj) {
        CaltaLioService vPNetService2 = this.service;
        return vPNetService2.statusHolder.getMainStatus() == ServiceState.RUNNING;
    }
}
