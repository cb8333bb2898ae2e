package app.audit

import app.connection.NativeComponent
import app.connection.ResultCode

/**
 * Result of a finished service task, with the task's [description] when it has one.
 */
class TaskResultEvent(
    component: NativeComponent,
    @JvmField val description: CharSequence?,
    results: Array<ResultCode>
) : ComponentResultEvent(component, results) {
    constructor(component: NativeComponent, result: ResultCode) : this(component, null, arrayOf(result))
}
