/*
 * Immutable record of one server message for a node, with its time, type, direction and text.
 */
package app.settings2

import java.util.Date

data class ServerMessageInfo(
    val time: Date,
    val nodeId: Long,
    val messageType: Int,
    // true: received
    @JvmField val received: Boolean,
    val info: String
)
