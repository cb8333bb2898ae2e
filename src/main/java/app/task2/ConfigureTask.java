package app.task2;

import java.util.ArrayList;

import app.audit.TaskStatusEvent;
import app.connection.NativeComponent;
import app.connection.TaskState;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

/**
 * Applies the installed configuration through the native core (execConfig). One shared task; a
 * Runnable listener passed with the request runs when the task has finished.
 */
public final class ConfigureTask extends ServiceTask {
    public static final ConfigureTask INSTANCE = new ConfigureTask();

    public Object listener;

    public ConfigureTask() {
        super();
        this.component = NativeComponent.IPLIR_CFG;
        this.commandName = "configure";
    }

    /** Starts the configuration on the task thread; flags tell the configure mode. */
    public final void execute(CaltaLioService service, ArrayList<String> args, Object listener, int flags) {
        this.listener = listener;
        start2(service, args, null, flags);
    }

    @Override
    public ArrayList<String> prepareArgs() {
        return args != null ? args : new ArrayList<String>();
    }

    @Override
    public int execute(ArrayList<String> command) {
        setStatus(TaskState.TASK_CONFIGURING);
        postEvent(new TaskStatusEvent(component, TaskState.TASK_CONFIGURING));
        return coreListener.execConfig();
    }

    @Override
    public void onFinished() {
        Object done = listener;
        listener = null;
        if (done instanceof Runnable) {
            ((Runnable) done).run();
        }
    }
}
