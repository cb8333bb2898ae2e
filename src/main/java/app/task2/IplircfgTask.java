package app.task2;

import java.util.ArrayList;

import app.audit.TaskStatusEvent;
import app.connection.NativeComponent;
import app.connection.TaskState;

/**
 * Runs iplircfg (the configuration process that drives iplird) through the native core. Once it
 * runs it reports TASK_RUNNING, which lets iplird go online.
 */
public final class IplircfgTask extends ServiceTask {
    public static volatile IplircfgTask instance;

    public IplircfgTask() {
        super();
        this.component = NativeComponent.IPLIR_CFG;
        this.commandName = NativeComponent.IPLIR_CFG.binaryName;
    }

    @Override
    public ArrayList<String> prepareArgs() {
        return args != null ? args : new ArrayList<String>();
    }

    @Override
    public int execute(ArrayList<String> command) {
        setStatus(TaskState.TASK_RUNNING);
        postEvent(new TaskStatusEvent(component, TaskState.TASK_RUNNING));
        return coreListener.iplircfgStart(command, config.buildEnvironment());
    }

    /** Stops iplircfg; the task thread then ends without posting a result. */
    public final void finishTask() {
        synchronized (lock) {
            if (status == TaskState.TASK_READY) {
                return;
            }
            status = TaskState.TASK_FINISHING;
        }
        coreListener.iplircfgStop(false);
    }
}
