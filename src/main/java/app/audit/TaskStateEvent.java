package app.audit;

import app.connection.NativeComponent;
import app.connection.TaskState;
import events.ComponentEvent;

/** Posted on the EventBus when a task of a native component changes its state. */
public class TaskStateEvent extends ComponentEvent {
    public final TaskState state;

    public TaskStateEvent(NativeComponent component, TaskState state) {
        super(component);
        this.state = state;
    }

    @Override
    public String toString() {
        return "TaskStateEvent{component=" + component + ", state=" + state + "}";
    }
}
