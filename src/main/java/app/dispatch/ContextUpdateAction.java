/*
 * Holds one of two deferred actions, chosen by which constructor was used, that run later when
 * apply is called. Kind 0 upserts the next request time for a transport context in an SQLite
 * database. Kind 1 asks a node view model's provider for the connection result tied to the stored
 * number.
 */
package app.dispatch;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.function.Transform;
import com.google.android.datatransport.runtime.TransportContext;
import hostlist.NodeInfoViewModel;
import com.google.android.datatransport.runtime.util.PriorityMapping;

public final class ContextUpdateAction implements EventStore.Function, Transform {
    /**
     * Set to 0 by the transport constructor and to 1 by the view-model constructor; apply switches
     * on it.
     */
    public final int kind;
    /**
     * Holds a TransportContext for kind 0 or a NodeInfoViewModel for kind 1.
     */
    public final Object target;
    public final long value;

    public ContextUpdateAction(long j, TransportContext endpoint) {
        this.kind = 0;
        this.value = j;
        this.target = endpoint;
    }

    public ContextUpdateAction(NodeInfoViewModel nodeInfoViewModel, long j) {
        this.kind = 1;
        this.target = nodeInfoViewModel;
        this.value = j;
    }

    @Override // app.function.Transform
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;
                long j = this.value;
                TransportContext transportEndpoint = (TransportContext) this.target;
                ContentValues contentValues = new ContentValues();
                contentValues.put("next_request_ms", Long.valueOf(j));
                // Updates first and inserts only when no row matched, so each backend name and
                // priority pair keeps a single row.
                if (sqLiteDatabase.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", new String[]{transportEndpoint.getBackendName(), String.valueOf(PriorityMapping.toInt(transportEndpoint.getPriority()))}) < 1) {
                    // The key columns are added only for the insert, because the update matched on
                    // them through its where clause.
                    contentValues.put("backend_name", transportEndpoint.getBackendName());
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportEndpoint.getPriority())));
                    sqLiteDatabase.insert("transport_contexts", null, contentValues);
                }
                return null;
            default:
                NodeInfoViewModel nodeInfoViewModel = (NodeInfoViewModel) this.target;
                long j2 = this.value;
                // The incoming tick is ignored; the result depends only on the stored value.
                Long it = (Long) obj;
                return nodeInfoViewModel.nodeInfoProvider.checkConnectionResult(j2);
        }
    }
}
