package app.audit

import app.connection.NativeComponent

/**
 * State change of one native [component]; [state] is the component's new state.
 */
class AuditEvent(@JvmField val component: NativeComponent, @JvmField val state: Enum<*>) {
    override fun toString(): String = "AuditEvent($component → $state)"
}
