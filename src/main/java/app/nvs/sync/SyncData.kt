package app.nvs.sync

import app.database.SyncSession
import app.monitor.AppData

/**
 * Pairs a sync session with the app data sent in it.
 */
data class SyncData(

    val sync: SyncSession,
    val data: AppData,
)
