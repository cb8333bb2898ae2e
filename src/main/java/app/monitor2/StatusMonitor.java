/*
 * Specialises the awaiter to status changes from a StatusStore and yields the detail string of the
 * change.
 */
package app.monitor2;

import app.dispatch.CallbackDispatcher;
import app.connection.ServiceState;
import app.settings2.StatusStore;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ожидает перехода в один из указанных статусов.
 */
public final class StatusMonitor extends StatusAwaiter<StatusChangedEvent, String> {

    public static final Logger logger = LoggerFactory.getLogger(StatusMonitor.class);

    public StatusMonitor(StatusStore statusStore, ServiceState ... expectedStates) {
        // The expected states become the CallbackDispatcher's target list, which onEvent checks
        // each event's new state against.
        super(new CallbackDispatcher(Arrays.asList(expectedStates), 5), statusStore.observeStatusChanges());

        List<ServiceState> expectedStateList = Arrays.asList(expectedStates);
        logger.trace("Monitoring statuses {}", expectedStateList);
    }
}
