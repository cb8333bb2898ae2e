/*
 * Enumerates the states of the connection service and groups them into fixed EnumSets, which the
 * static helpers query so that callers test set membership instead of comparing single states. The
 * sets overlap: RUNNING and SUSPENDED are both active and connected, and DST_CHOOSING, UNMERGING
 * and INITIALIZING are both busy and idle.
 */
package app.connection;

import java.util.EnumSet;

public enum ServiceState {

    EMPTY,

    ERROR,
    UNKNOWN,

    /**
     * DST not specified.
     */
    NO_DST,

    DST_CHOOSING,
    UNMERGING,

    CONFIGURING,
    READY,
    STARTING,

    RUNNING,

    SUSPENDED,

    RECONFIGURING,

    FINISHING_FOR_RECONFIGURE,

    FINISHING,

    PREPARE_KEYS_UPGRADING,

    KEYS_UPGRADING,

    DELAYED_START,

    GET_USER_PERMISSION,
    APPLICATION_UPGRADING,

    INITIALIZING,
    PASSWORD_PROCESSING,
    KEYS_UPGRADING_FINISHED,
    AUTHENTICATING,
    APPLICATION_UPGRADING_SILENT;

    /**
     * NO_NETWORK_UPDATE below is built as the complement of this set, so adding a state here also
     * removes it from that set.
     */
    public static final EnumSet<ServiceState> activeStates =
            EnumSet.of(STARTING, RUNNING, SUSPENDED);

    public static final EnumSet<ServiceState> runningStates =
            EnumSet.of(RUNNING, SUSPENDED);

    public static final EnumSet<ServiceState> busyStates =
            EnumSet.of(DST_CHOOSING, UNMERGING,
                    CONFIGURING, STARTING, RECONFIGURING, FINISHING_FOR_RECONFIGURE,
                    PREPARE_KEYS_UPGRADING, KEYS_UPGRADING,
                    KEYS_UPGRADING_FINISHED,
                    FINISHING, APPLICATION_UPGRADING, APPLICATION_UPGRADING_SILENT,
                    INITIALIZING, DELAYED_START, PASSWORD_PROCESSING);

    /**
     * Includes NO_DST and READY, which have no tunnel, so a connected state does not imply that
     * isActive returns true.
     */
    public static final EnumSet<ServiceState> connectedStates =
            EnumSet.of(ServiceState.NO_DST, ServiceState.READY,
                    ServiceState.RUNNING, ServiceState.SUSPENDED);

    public static final EnumSet<ServiceState> keysUpgradingStates =
            EnumSet.of(PREPARE_KEYS_UPGRADING, KEYS_UPGRADING, KEYS_UPGRADING_FINISHED);

    public static final EnumSet<ServiceState> finishingStates =
            EnumSet.of(FINISHING, FINISHING_FOR_RECONFIGURE);

    public static final EnumSet<ServiceState> idleStates =
            EnumSet.of(ServiceState.NO_DST,
                    DST_CHOOSING, EMPTY, UNKNOWN, UNMERGING,
                    INITIALIZING);

    /** States without a tunnel (neither starting, running nor suspended): network events are ignored. */
    public static final EnumSet<ServiceState> NO_NETWORK_UPDATE = EnumSet.complementOf(activeStates);

    public static boolean isApplicationUpgrading(ServiceState status) {
        return status == APPLICATION_UPGRADING || status == APPLICATION_UPGRADING_SILENT;
    }

    /**
     * This and isOperational both test runningStates and give the same answer for every state.
     */
    public static boolean isRunningOrSuspended(ServiceState state) {
        return runningStates.contains(state);
    }

    public static boolean isActive(ServiceState state) {
        return activeStates.contains(state);
    }

    /**
     * Returns false only for EMPTY, ERROR, UNKNOWN, NO_DST, READY, RUNNING, SUSPENDED,
     * GET_USER_PERMISSION and AUTHENTICATING.
     */
    public static boolean isBusy(ServiceState s) { return busyStates.contains(s); }

    /** The tunnel works: RUNNING or SUSPENDED. */
    public static boolean isOperational(ServiceState state) { return runningStates.contains(state); }

    @Override
    public final String toString() { return name(); }
}
