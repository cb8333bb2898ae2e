/*
 * Upload payload combining inventory, health and events; sync lacks @Expose, so a Gson set to
 * require @Expose omits it.
 */
package app.monitor

import app.database.LogEntry
import app.database.ReportInfo
import app.database.SyncSession
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppData(
    @Expose
    @SerializedName("inventory")
    var inventory: ReportInfo?,

    @Expose
    @SerializedName("health")
    var health: AppHealth?,

    @Expose
    @SerializedName("events")
    var events: List<LogEntry>?,

    val sync: SyncSession?
)
