/*
 * Holds small deferred actions built from a source object, an argument and a kind number passed to
 * the constructor. accept either records a confirmed coordinator connection and stops the running
 * check, or renders a view state through a presenter. apply either tests whether any stored event
 * exists for a transport context, or hands a session result to the roll-out center. Which branch
 * runs depends only on the kind, and the types cast from source and argument must match that kind.
 */
package app.dispatch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.connection.ConnectionStatus;
import app.events.EventType;
import app.function.IoConsumer;
import app.function.Transform;
import app.task2.ConnectionCheckTask;
import com.google.android.datatransport.runtime.TransportContext;
import mvp.Presenter;
import mvp.ViewContract;
import mvp.ViewState;

import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.roc.v2.RocSession;
import ru.meldator.vipnetandroidclient.roc.v2.RollOutCenter;

public final class EventAction implements EventStore.Function, Transform, IoConsumer {
    /**
     * Picks the branch in both accept and apply; values other than 2 in accept and 0 in apply fall
     * to the default branch.
     */
    public final int kind;
    public final Object source;
    public final Object argument;

    public EventAction(Object source, Object argument, int kind) {
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    @Override // app.function.IoConsumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 2:
                ConnectionCheckTask connectionCheckTask = (ConnectionCheckTask) this.source;
                ConnectionCheckTask.CheckType checkType = (ConnectionCheckTask.CheckType) this.argument;
                Boolean isExpectedCoordinator = (Boolean) obj;
                Logger logger = ConnectionCheckTask.LOG;
                Objects.requireNonNull(connectionCheckTask);
                // A false value means the expected coordinator was not confirmed, and nothing
                // happens.
                if (isExpectedCoordinator.booleanValue()) {
                    JournalEventType journalEventType = JournalEventType.COORDINATOR_CONNECTED;
                    // Locale.US keeps the hex and decimal formatting independent of the device
                    // locale.
                    Locale locale = Locale.US;
                    long activeCoordinatorId = connectionCheckTask.core.getActiveCoordinatorId();
                    long coordinatorTimeDiff = connectionCheckTask.core.getCoordinatorTimeDiff();
                    // Writes the coordinator id as eight hex digits and the time difference in
                    // decimal; for example, id 0x1A2B with a difference of 5 becomes "00001a2b,
                    // timediff=5".
                    Journal.addEvent(journalEventType, String.format(locale, "%08x, timediff=%d", Long.valueOf(activeCoordinatorId), Long.valueOf(coordinatorTimeDiff)));
                    EventType eventType = EventType.COORDINATOR_CONNECTED;
                    long activeCoordinatorId2 = connectionCheckTask.core.getActiveCoordinatorId();
                    long coordinatorTimeDiff2 = connectionCheckTask.core.getCoordinatorTimeDiff();
                    MonitoringJournal.addEvent(eventType, String.format(locale, "%08x, timediff=%d", Long.valueOf(activeCoordinatorId2), Long.valueOf(coordinatorTimeDiff2)));
                    logger.debug("Got connected from {}", checkType);
                    // Status is posted only after both journals are written, and the pending check
                    // is cancelled afterwards so it does not keep running once connected.
                    connectionCheckTask.postStatus(ConnectionStatus.CONNECTED);
                    connectionCheckTask.cancelCheck();
                    return;
                }
                return;
            default:
                Presenter presenter = (Presenter) this.source;
                ViewContract view = (ViewContract) this.argument;
                ViewState state = (ViewState) obj;
                // Passes the view and the newly emitted state to the presenter's renderer.
                presenter.renderer.render(view, state);
                return;
        }
    }

    @Override // app.function.Transform
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                EventStore eventStore = (EventStore) this.source;
                TransportContext endpoint = (TransportContext) this.argument;
                Long contextId = eventStore.getContextId((SQLiteDatabase) obj, endpoint);
                // An unknown context cannot have events, so the method returns false without
                // running a query.
                if (contextId == null) {
                    Boolean bool = Boolean.FALSE;
                    return bool;
                }
                // LIMIT 1 stops after the first match, because only the existence of an event
                // matters.
                Cursor cursor = eventStore.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                try {
                    return Boolean.valueOf(cursor.moveToNext());
                } finally {
                    cursor.close();
                }
            default:
                RollOutCenter rollOutCenter = (RollOutCenter) this.source;
                RocSession rocSession = (RocSession) this.argument;
                Integer errorCode = (Integer) obj;
                // The session and error code are handed unchanged to the roll-out center's static
                // handler, which produces the returned result.
                return RollOutCenter.handleSessionResult(rollOutCenter, rocSession, errorCode);
        }
    }
}
