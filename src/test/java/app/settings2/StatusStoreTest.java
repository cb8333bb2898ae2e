package app.settings2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.ServiceState;
import app.monitor2.StatusChangedEvent;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/** The persisted service status: UNKNOWN resolves by the key files, duplicates send nothing, RECONFIGURING keeps the status it left. */
@RunWith(RobolectricTestRunner.class)
public class StatusStoreTest {
    private final StatusStore store = CaltaLioClientApp.getDi().getStatusStore();

    @Test
    public void unknownResolvesToNoDstWithoutKeysAndDuplicatesSendNoEvent() {
        store.setStatus(ServiceState.READY);
        List<StatusChangedEvent> events = new ArrayList<>();
        store.observeStatusChanges().skip(1).subscribe(events::add);

        store.setStatus(ServiceState.UNKNOWN);
        assertEquals(ServiceState.NO_DST, store.getMainStatus());
        store.setStatus(ServiceState.NO_DST);
        assertEquals(1, events.size());
        assertEquals(ServiceState.NO_DST, events.get(0).to);
        assertEquals(ServiceState.READY, events.get(0).from);
    }

    @Test
    public void reconfiguringStoresTheStatusItLeft() {
        store.setStatus(ServiceState.RUNNING);
        store.setStatus(ServiceState.RECONFIGURING);
        assertEquals(ServiceState.RUNNING, store.getPreviousStatus());
    }
}
