/*
 * Remote task that sends the pack states, encoded by JniProbe, to the remote syncPacks call under
 * the probe's client name, with the result delivered to a SyncPacksResultCallback.
 */
package app.oblanex;

import android.os.RemoteException;

import java.util.Map;

import internal.RemoteTask;

public final class SyncPacksCallback extends RemoteTask {
    public final JniProbe service;
    public final Map packStates;
    public final androidx.lifecycle.t_2 listener;

    public SyncPacksCallback(final JniProbe service1, final androidx.lifecycle.t_2 superCallback,
                             final Map packStates1, final androidx.lifecycle.t_2 listener) {
        super(superCallback);
        service = service1;
        packStates = packStates1;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        try {
            service.connection.remote
                    .syncPacks(service.clientName, JniProbe.encodePackStates(packStates),
                            new SyncPacksResultCallback(service, listener));
        } catch (final RemoteException e) {
            JniProbe.logger.error(e, "syncPacks", new Object[0]);
            // After logging, the RemoteException is also passed to listener.a, wrapped in a
            // RuntimeException.
            listener.a(new RuntimeException(e));
        }
    }
}
