package app.task2;

import java.util.ArrayList;

import app.audit.TaskStatusEvent;
import app.connection.NativeComponent;
import app.connection.TaskState;

/**
 * Runs one MFTP exchange (key and update transport) through the native core.
 */
public final class MftpTask extends ServiceTask {
    public static volatile MftpTask instance;

    public MftpTask() {
        super();
        this.component = NativeComponent.MFTP;
        this.commandName = NativeComponent.MFTP.binaryName;
    }

    @Override
    public ArrayList<String> prepareArgs() {
        return args != null ? args : new ArrayList<String>();
    }

    @Override
    public int execute(ArrayList<String> command) {
        setStatus(TaskState.TASK_RUNNING);
        postEvent(new TaskStatusEvent(component, TaskState.TASK_RUNNING));
        return coreListener.runMftp();
    }

    /** Stops a running exchange; the task thread then ends without posting a result. */
    public final void finish() {
        synchronized (lock) {
            if (status == TaskState.TASK_READY) {
                return;
            }
            status = TaskState.TASK_FINISHING;
        }
        coreListener.stopMftp();
    }
}
