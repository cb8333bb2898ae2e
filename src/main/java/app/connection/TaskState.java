/*
 * Maps task states to numeric codes. The codes are sparse and differ from the ordinals; for
 * example, TASK_READY has ordinal 2 but code 6, so a code cannot serve as an index into values().
 */
package app.connection;

import java.util.EnumSet;

public enum TaskState {
    TASK_ERROR(0),
    TASK_CONFIGURING(5),
    TASK_READY(6),
    TASK_STARTING(7),
    TASK_RUNNING(8),
    TASK_GO_SUSPENDING(9),
    TASK_SUSPENDING(10),
    TASK_FINISHING(13),
    TASK_CHECK_CONNECTIOIN_READY(23);

    public int code;

    static {
        EnumSet.of(TASK_STARTING, TASK_RUNNING, TASK_SUSPENDING);
        EnumSet.of(TASK_RUNNING, TASK_SUSPENDING);
        EnumSet.of(TASK_READY, TASK_RUNNING, TASK_SUSPENDING);
    }

    TaskState(int code) {
        this.code = code;
    }

    @Override
    public final String toString() { return name(); }
}
