/*
 * Pairs a SyncSession with the AppData collected for it, so the two travel as one value.
 */
package app.nvs.sync

import app.database.SyncSession
import app.monitor.AppData

data class SyncData(

    @JvmField val sync: SyncSession,
    @JvmField val data: AppData,
)
