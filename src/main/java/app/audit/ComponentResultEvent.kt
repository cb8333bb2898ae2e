package app.audit

import app.connection.NativeComponent
import app.connection.ResultCode

/**
 * Result codes of one native component's run.
 */
open class ComponentResultEvent(
    @JvmField val component: NativeComponent,
    @JvmField val results: Array<ResultCode>
) {
    constructor(component: NativeComponent, result: ResultCode) : this(component, arrayOf(result))

    /** The first result code. */
    val result: ResultCode get() = results[0]

    override fun toString(): String = "ComponentResultEvent($component → ${results.contentToString()})"
}
