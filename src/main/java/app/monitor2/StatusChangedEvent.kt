/*
 * Event for a service status change, printed as "from -> to" followed by the always-empty detail.
 */
package app.monitor2

import app.connection.ServiceState

/**
 * Класс события о смене статуса службы
 */
class StatusChangedEvent(
    @JvmField val to:  ServiceState,
    @JvmField val from:  ServiceState) {

    @JvmField val detail = ""

    override fun toString(): String {
        return String.format("StatusChangedEvent: $from -> $to $detail")
    }

}
