/*
 * Groups a network monitor, an IPLIR task state and an idle-mode flag into one value.
 */
package app.core

import app.connection.TaskState

data class NetworkMultiState(
    @JvmField
    val network: NetworkMonitor,
    @JvmField
    val iplirStatus: TaskState,
    @JvmField
    val idleMode: Boolean,
)
