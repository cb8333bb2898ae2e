package app.nvs.sync

import app.monitor.RemoteTask

/**
 * An event of the NVS sync: a task the monitoring server sent back with a sync response
 * (forwarded on NvsSyncManager.events).
 */
typealias SyncEvent = RemoteTask
