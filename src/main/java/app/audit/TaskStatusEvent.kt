package app.audit

import app.connection.NativeComponent
import app.connection.TaskState

/**
 * Status of a component's task, posted by the task itself and by the task controller.
 */
class TaskStatusEvent(component: NativeComponent, state: TaskState) : TaskStateEvent(component, state)
