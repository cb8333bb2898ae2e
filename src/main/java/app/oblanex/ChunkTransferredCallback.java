/*
 * Remote task that, when executed, reports a transferred chunk to the remote service through
 * JniProbe's connection. The chunk is identified by the client name plus an encoding of the
 * session id, pack, module and chunk number, and the reply goes to a SyncEntity built from the
 * probe and listener.
 */
package app.oblanex;

import android.os.RemoteException;

import internal.RemoteTask;

public final class ChunkTransferredCallback extends RemoteTask {
    public final JniProbe service;
    public final int sessionId;
    public final String packName;
    public final String moduleName;
    public final int chunkNumber;
    public final androidx.lifecycle.t_2 listener;

    public ChunkTransferredCallback(final JniProbe service1, final androidx.lifecycle.t_2 superCallback,
                                    final int sessionId1, final String packName1, final String moduleName1,
                                    final int chunkNumber1, final androidx.lifecycle.t_2 listener) {
        // superCallback goes to RemoteTask, separate from listener, which is handed to the reply
        // object.
        super(superCallback);
        this.service = service1;
        this.sessionId = sessionId1;
        this.packName = packName1;
        this.moduleName = moduleName1;
        this.chunkNumber = chunkNumber1;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        try {
            final JniProbe probe = this.service;
            probe.connection.remote.notifyChunkTransferred(probe.clientName, JniProbe.encodeChunk(sessionId,
                    packName, moduleName, chunkNumber), JniProbe.defaultOptions(),
                    new SyncEntity<>(service, listener));
        } catch (final RemoteException e) {
            // A RemoteException is logged and is not forwarded to the listener.
            JniProbe.logger.error(e, "notifyChunkTransferred", new Object[0]);
        }
    }
}
