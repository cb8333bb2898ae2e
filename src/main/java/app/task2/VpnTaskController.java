/*
 * Coordinates the CALTALIO task through the default EventBus. finishTask stops mftpd on a joined
 * thread, then finishes iplircfg, pauses one second, finishes iplird, sets the state back to ready
 * and posts a success result. onEventAsync moves a starting task toward running as component
 * status events arrive. The constructor injects clientBinding and registers with the bus, so
 * events reach an instance only after it is constructed.
 */
package app.task2;

import app.audit.ComponentResultEvent;
import app.audit.TaskStatusEvent;
import app.connection.NativeComponent;
import app.connection.ResultCode;
import app.connection.TaskState;
import de.greenrobot.event.EventBus;
import app.settings2.StatusStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Runs the CALTALIO task's shutdown and reacts to the status events of its parts. The state is
 * static, so every instance shares one state.
 */
public final class VpnTaskController {
    public static final Logger log = LoggerFactory.getLogger(VpnTaskController.class);

    public static volatile VpnTaskController instance;
    /**
     * Shared by every instance and written both under the instance lock and outside it in
     * onEventAsync.
     */
    public static TaskState taskState = TaskState.TASK_READY;
    public static final NativeComponent taskType = NativeComponent.CALTALIO;

    public StatusStore clientBinding;
    
    public VpnTaskController() {
        CaltaLioClientApp.getDi().injectVpnTaskController(this);
        EventBus.getDefault().register(this);
    }

    public final synchronized void finishTask() {
        log.debug("Finishing: {}", taskState.name());
        // A repeated call while shutdown is under way returns at once, without posting a result.
        if (taskState == TaskState.TASK_FINISHING) {
            return;
        }
        // From TASK_READY the mftpd step is skipped, but iplircfg and iplird are still finished
        // and a success is still posted.
        if (taskState != TaskState.TASK_FINISHING && taskState != TaskState.TASK_READY) {
            taskState = TaskState.TASK_FINISHING;

            Thread tr = new MftpFinisherThread();
            tr.start();
            if (tr.getState() != Thread.State.TERMINATED) {
                try {
                    log.debug("Waiting mftp finisher...");
                    // Blocks this synchronized call until mftpd has stopped. An interrupt ends the
                    // wait early and is ignored.
                    tr.join();
                } catch (InterruptedException ignored) {
                } finally {
                    log.debug("Mftp finisher done");
                }
            }
        }

        log.debug("Finishing iplircfg...");
        IplircfgTask.instance.finishTask();
        try {
            // Gives iplird one second to drain the iplircfg command queue before it is itself
            // finished.
            Thread.sleep(1000);
            log.debug("waiting 1 sec: iplird should complite processing iplircfg command queue.");
        } catch (InterruptedException ignored) {
        }

        log.debug("Finishing iplird...");
        IplirdTask.instance.finish();

        log.debug("Finished");
        taskState = TaskState.TASK_READY;
        EventBus.getDefault().post(new ComponentResultEvent(taskType, new ResultCode[]{ResultCode.SUCCESS}));
    }

    /**
     * EventBus calls onEventAsync on a background thread, so this handler can run alongside
     * finishTask.
     */
    public void onEventAsync(TaskStatusEvent value) {
        NativeComponent componentType = value.component;
        TaskState taskStateNew = value.state;
        log.debug("TaskStatusEvent(async): {} → {}, main:{}", componentType.name(), taskState, clientBinding.getMainStatus());
        switch (componentType.ordinal()) {
            case 0:
                // Read outside the lock, so the state can change between this check and the one
                // below.
                if (taskStateNew == TaskState.TASK_RUNNING && taskState == TaskState.TASK_STARTING) {
                    IplirdTask.instance.goOnline();
                }
                // The check and the update happen under one lock, so only one event can move
                // STARTING to RUNNING and post the running status.
                synchronized (this) {
                    if (taskStateNew == TaskState.TASK_CHECK_CONNECTIOIN_READY && taskState == TaskState.TASK_STARTING) {
                        taskState = TaskState.TASK_RUNNING;
                        EventBus.getDefault().post(new TaskStatusEvent(taskType, TaskState.TASK_RUNNING));
                    }
                }
                break;
            case 1:
                if (taskStateNew == TaskState.TASK_CONFIGURING && taskState == TaskState.TASK_STARTING) {
                    // While the task is starting, a configuring report from component ordinal 1
                    // starts iplircfg with null arguments and 0.
                    IplircfgTask.instance.start2(null, null, null, 0);
                }
                break;
        }
    }

    public final synchronized boolean isActive() {
        // Finishing and ready both count as inactive.
        return taskState == TaskState.TASK_STARTING || taskState == TaskState.TASK_RUNNING;
    }
}
