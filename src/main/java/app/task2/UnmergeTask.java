package app.task2;

import java.util.ArrayList;

import app.connection.NativeComponent;
import app.di.AppStartup;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

/**
 * Unmerges (discards) the installed keys on the task thread; the argument list carries the source
 * of the request. A Runnable listener runs when the task has finished.
 */
public final class UnmergeTask extends ServiceTask {
    public Object listener;

    public UnmergeTask() {
        super();
        this.component = NativeComponent.UNMERGE;
        this.commandName = NativeComponent.UNMERGE.binaryName;
    }

    public final void execute(CaltaLioService service, ArrayList<Object> args, Object listener, int flags) {
        this.listener = listener;
        ArrayList<String> command = new ArrayList<>();
        for (Object arg : args) {
            command.add(String.valueOf(arg));
        }
        start2(service, command, null, flags);
    }

    @Override
    public ArrayList<String> prepareArgs() {
        return args != null ? args : new ArrayList<String>();
    }

    @Override
    public int execute(ArrayList<String> command) {
        LOG.info("Unmerge requested by {}", command);
        AppStartup.getProfileManager().removeKeys();
        return 0;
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
