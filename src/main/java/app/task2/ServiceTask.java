/*
 * Runs one command per start on a new thread and reports the outcome on the default EventBus.
 * start2 accepts work only in TASK_READY, switches to TASK_STARTING and launches TaskRunnable,
 * which calls prepareArgs, then execute, maps the exit code through checkExitStatuses and posts a
 * TaskResultEvent. Status is shared between caller and worker; another thread setting
 * TASK_FINISHING suppresses error results.
 */
package app.task2;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import app.audit.TaskResultEvent;
import app.audit.TaskStatusEvent;

import app.connection.NativeComponent;
import app.connection.ResultCode;
import app.connection.TaskState;

import app.core.ResultException;

import app.di.VpnController;

import app.di2.AppComponentImpl;

import com.jakewharton.rxrelay2.BehaviorRelay;

import de.greenrobot.event.EventBus;

import app.settings2.AppPaths;
import app.settings2.ProcessEnvironment;
import app.settings2.StatusStore;

import app.trace.Tracer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;

import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;

import static app.connection.ResultCode.*;
import static app.connection.TaskState.*;

/**
 * Выполняет команду
 * На одном потоке
 */
public class ServiceTask implements Task {
    public final Logger LOG = LoggerFactory.getLogger(Utils.getClassName(this));

    public IplirConfWriter handler;

    public VpnController resultHandler;

    public ProcessEnvironment config;

    public NativeCore coreListener;

    public AppSettings core;

    public AppPaths result;

    public StatusStore vpnState;

    public Context context;

    /**
     * The DI component fills the injected fields before the status is set; vpnState is read by the
     * exit-code checks.
     */
    public ServiceTask() {
        ((AppComponentImpl) CaltaLioClientApp.getDi()).injectServiceTask(this);

        setStatus(TASK_READY);
    }

    // компонент задачи ************************************************
    public NativeComponent component;

    public ArrayList<String> args;
    public final Object lock = new Object();
    public String commandName;

    /**
     * A BehaviorRelay replays the latest status to each new subscriber, so observers subscribing
     * later still see TASK_READY.
     */
    public BehaviorRelay<TaskState> statusListeners = BehaviorRelay.create();

    public TaskState status;
    /**
     * Publishes to statusListeners as well as setting the field; direct writes to status skip the
     * relay.
     */
    public final void setStatus(TaskState status) {
        this.status = status;

        statusListeners.accept(status);
    }

    public CaltaLioService service;
    public CharSequence description;
    public int flags = 0;

    /**
     * Начинает исполнение задачи в отдельном потоке
     * принимает в качестве параметро аргументы командной строки
     * @param args arguments
     */
    public final void start2(CaltaLioService service,
            ArrayList<String> args, CharSequence description, int flags) {

        // Holding the lock makes the READY check and the switch to TASK_STARTING one step, so two
        // concurrent calls cannot both start a thread.
        synchronized (lock) {
            if (this.status != TASK_READY) {
                LOG.error("{}: Status is not TASK_READY but {}", this.component, this.status);

                postEvent(new TaskResultEvent(this.component, ResultCode.STATUS_ERROR));

                return;
            } else {
                this.service = service;
                status = TASK_STARTING;
                this.args = args;
                this.description = description;
                this.flags = flags;
                postEvent(new TaskStatusEvent(this.component, this.status));

                Thread runThread = new Thread(new TaskRunnable());
                runThread.start();
            }
        }
    }

    public final class TaskRunnable implements Runnable {
        @Override
        public final void run() {

            // Uses component.name(), so component must be set before start2 is called.
            Tracer.mark(component.name());

            // Anything but TASK_STARTING here ends the run without posting a result.
            if (status != TASK_STARTING) {
                LOG.trace("thread status!=TASK_STARTING");
                return;
            }

            try {
                ArrayList<String> command = prepareArgs();

                // Checked again because another thread may change status while prepareArgs runs;
                // the abandoned run posts checkExitStatuses(0), which the base mapping turns into
                // SUCCESS.
                if (status != TASK_STARTING) {
                    LOG.error("(taskStatus != Status.TASK_STARTING) {}", component);
                    postEvent(new TaskResultEvent(component, description, checkExitStatuses(0)));
                    return;
                }

                int res = execute(command);
                if (status == TASK_FINISHING) {
                    // Остановка процесса, ошибку не шлем
                    // Результат не имеет значения!
                } else {
                    // Example: execute returns 101 while status is TASK_STARTING, so the event
                    // carries CHECK_DST_LICENCE_EXPIRED_ERROR.
                    ResultCode[] result = checkExitStatuses(res);
                    postEvent(new TaskResultEvent(component, description, result));
                }
            } catch (InterruptedException e) {
                // Прерывание при остановке не должно генерировать ошибку
                if (status != TASK_FINISHING) {
                    postEvent(new TaskResultEvent(component, ResultCode.INTERRUPTED_ERROR));
                }
            } catch (ResultException e1) {
                // Предопределенная ошибка
                ResultCode code = e1.error;
                // The exception's own code is posted without going through the exit-code mapping.
                postEvent(new TaskResultEvent(component, code));
            } catch (Exception e) {
                String msg = MessageFormatter.format("Command {} error", commandName).getMessage();
                LOG.error(msg, e);

                postEvent(new TaskResultEvent(component, ResultCode.FATAL_ERROR));
            } finally {
                LOG.debug("{}  thread finally: {}", commandName, status.name());

                // Reset happens under lock, so a start2 call waiting on it sees TASK_READY only
                // after description and flags are cleared and onFinished has returned.
                synchronized (lock) {
                    status = TASK_READY;
                    description = null;
                    flags = 0;
                    onFinished();
                }
                LOG.debug("{}  thread exit: {}", commandName, status.name());
            } // finally
        }
    }

    public int execute(ArrayList<String> args) throws IOException, InterruptedException {
        throw null;
    }


    /**
     * Supplies the command passed to execute; a ResultException thrown here becomes a result event
     * with its code.
     */
    public ArrayList<String> prepareArgs() throws ResultException {
        return null;
    }

    /**
     * Вызывается по окончании выполнения задачи в потоке
     */
    public void onFinished() {
    }

    /**
     * TaskResultEvent receives the whole array; the base version wraps the single code from
     * checkExitStatus2.
     */
    public ResultCode[] checkExitStatuses(int res) {
        LOG.debug("Basic[]: checkExitStatus(my={}, status={}, res={})",
                status, vpnState.getMainStatus(), res);
        return new ResultCode[] { checkExitStatus2(res) };
    }

    /**
     * Maps an exit code: 0 is SUCCESS, 7 and 100 to 107 map to fixed codes, any other value is
     * EXE_ERROR unless status is TASK_FINISHING, where SUCCESS is kept. Example: 42 during a stop
     * gives SUCCESS.
     */
    public ResultCode checkExitStatus2(int res) {
        LOG.debug("Basic: checkExitStatus(my={}, status={}, res={})",
                status, vpnState.getMainStatus(), res);

        ResultCode code = SUCCESS;
        if (res != 0) {
            switch (res) {
                case 7:
                    code = INTEGRITY_CHECK_FAILED_ERROR;
                    break;
                case 100:
                    code = EC_UNABLE_DAT_LIC_INFO_ERROR;
                    break;
                case 101:
                    code = CHECK_DST_LICENCE_EXPIRED_ERROR;
                    break;
                case 102:
                    code = EC_PRODUCT_WAS_NOT_PROP_INS_ERROR;
                    break;
                case 103:
                    code = EC_LIC_KEY_IS_CORRUPTED_ERROR;
                    break;
                case 104:
                    code = EC_YOUR_LIC_HAS_EXPIRED_ERROR;
                    break;
                case 105:
                    code = EC_DONT_HAVE_LIC_FOR_THIS_NET_ERROR;
                    break;
                case 106:
                    code = EC_YOUR_ST_IS_NOT_REG_TO_RUN_THIS_PR_ERROR;
                    break;
                case 107:
                    code = EC_YOUR_LIC_DOES_NOT_ALLOW_SOFT_VER_ERROR;
                    break;
                default:
                    // Если в процессе остановки или уже остановился, ошибку не шлем
                    if (status != TASK_FINISHING) code = EXE_ERROR;
            }
        }
        return code;
    }

    public final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public final TaskState getStatus() {
        return status;
    }
}
