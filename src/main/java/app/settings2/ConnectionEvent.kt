package app.settings2

import app.connection.ConnectionStatus
import settings.DataHolder

/**
 * A change of the connection to the coordinator, as published by ConnectionCheckTask; its data (what
 * RxCallbackDispatcher.DATA_FIELD_MAPPER maps it to) is the status.
 */
open class ConnectionEvent(@JvmField val status: ConnectionStatus) : DataHolder<ConnectionStatus>(status)
