/*
 * Waits until an event accepted by an ActionHandler for IPLIR_CFG in the TASK_RUNNING state
 * arrives; the result type is Void, so only the wake-up matters.
 */
package async2;

import app.audit.TaskStateEvent;
import app.connection.NativeComponent;
import app.connection.TaskState;
import app.dispatch2.ActionHandler;
import fcm.transport.RxCallbackDispatcher;

public final class TaskRunningAwait extends AwaitResult<TaskStateEvent,Void> {
    
    public TaskRunningAwait() {
        super(new ActionHandler(NativeComponent.IPLIR_CFG, TaskState.TASK_RUNNING, 3),RxCallbackDispatcher.IDENTITY_FILTER);
    }
    
    @SuppressWarnings("unused")
    public static final int ZERO_VALUE = 0;
}
