package app.audit

import app.connection.NativeComponent
import app.connection.TaskState

/**
 * A native component's task entered [state]; as a pair it is (component, state).
 */
open class TaskStateEvent(
    @JvmField val component: NativeComponent,
    @JvmField val state: TaskState
) : Pair<NativeComponent, TaskState>(component, state)
