package app.task2;

import java.util.ArrayList;

import app.connection.NativeComponent;
import app.connection.ResultCode;
import app.connection.ServiceState;
import ru.meldator.vipnetandroid.core.CheckDstInfo;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

/**
 * Unmerges (unpacks) the DST key file into the key folder on the task thread: the argument list
 * carries the file's path, and the action hands on the file's password.
 */
public final class UnmergeTask extends ServiceTask {
    public Object password;

    public UnmergeTask() {
        super();
        this.component = NativeComponent.UNMERGE;
        this.commandName = NativeComponent.UNMERGE.binaryName;
    }

    public final void execute(CaltaLioService service, ArrayList<Object> args, Object password, int flags) {
        this.password = password;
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
        LOG.info("Unmerge of {}", command);
        int res = coreListener.unmerge(command.get(0), result.getDstDir(), Utils.getUTF8bytes((CharSequence) password));
        // a key file that did not unpack leaves the device without keys, as before
        if (res != 0) {
            vpnState.setStatus(ServiceState.NO_DST);
        }
        return res;
    }

    /**
     * The core answers 0 when the file is unpacked, a negative code when it fails, or the bits of a
     * key file check (CheckDstInfo) that tell why.
     */
    @Override
    public ResultCode[] checkExitStatuses(int res) {
        if (res == 0) {
            return new ResultCode[] {ResultCode.SUCCESS};
        }
        boolean wrongPassword = res > 0 && (res & CheckDstInfo.ResultFlag.CheckDstWrongPassword.bit) != 0;
        return new ResultCode[] {wrongPassword ? ResultCode.INCORRECT_PASSWORD : ResultCode.UNMERGE_ERROR};
    }
}
