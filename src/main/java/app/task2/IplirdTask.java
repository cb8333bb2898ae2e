package app.task2;

import java.util.ArrayList;

import app.audit.TaskStatusEvent;
import app.connection.NativeComponent;
import app.connection.TaskState;

/**
 * Runs the iplird daemon (the VPN driver process) through the native core until it is told to
 * exit. As it starts it reports TASK_CONFIGURING, which makes VpnTaskController start iplircfg;
 * the task itself stays starting (the tun is built for it) until it goes online.
 */
public final class IplirdTask extends ServiceTask {
    public static volatile IplirdTask instance;

    public IplirdTask() {
        super();
        this.component = NativeComponent.IPLIR_D;
        this.commandName = NativeComponent.IPLIR_D.binaryName;
    }

    @Override
    public ArrayList<String> prepareArgs() {
        return args != null ? args : new ArrayList<String>();
    }

    @Override
    public int execute(ArrayList<String> command) {
        postEvent(new TaskStatusEvent(component, TaskState.TASK_CONFIGURING));
        return coreListener.iplirStart(command, config.buildEnvironment());
    }

    /** Lets iplird go online once iplircfg runs. */
    public final void goOnline() {
        LOG.debug("iplird: go online");
        coreListener.iplirResume();
        setStatus(TaskState.TASK_RUNNING);
    }

    /** Makes the running daemon reread its configuration. */
    public final void reinitialize() {
        LOG.debug("iplird: reinitialize");
        coreListener.iplirReinit();
    }

    /** Stops the daemon; the task thread then ends without posting a result. */
    public final void finish() {
        synchronized (lock) {
            if (status == TaskState.TASK_READY) {
                return;
            }
            status = TaskState.TASK_FINISHING;
        }
        coreListener.iplirExit();
    }
}
