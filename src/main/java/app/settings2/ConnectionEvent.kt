package app.settings2

import app.connection.ConnectionStatus

/**
 * A change of the connection to the coordinator, as published by ConnectionCheckTask.
 */
open class ConnectionEvent(@JvmField val status: ConnectionStatus)
