package ru.meldator.caltalio.nvs

import android.content.Context
import app.database.IsoDates
import app.database.LogEntry
import app.database.NodeParams
import app.database.ReportInfo
import app.events.EventType
import app.nvs.sync.NvsSyncManager
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.slf4j.LoggerFactory
import ru.meldator.caltalio.journal.DeviceInfoHelper
import ru.meldator.caltalio.nvs.room.MonitoringJournalDatabase
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import java.io.File
import java.util.Date

/**
 * The NVS monitoring journal: events and inventory reports of this node, kept in
 * MonitoringJournalDatabase (NvsSyncManager.db) until the NVS sync worker uploads them. Writes are
 * queued and done on a background thread, in the order they were made.
 */
object MonitoringJournal {
    private const val DB_NAME = "monitoring_journal.db"
    private const val MAX_ROWS = 1000
    private val log = LoggerFactory.getLogger(MonitoringJournal::class.java.simpleName)
    private val eventRelay = PublishRelay.create<LogEntry>()
    private val inventoryRelay = PublishRelay.create<ReportInfo>()

    init {
        eventRelay.observeOn(Schedulers.io()).subscribe({ persistEvent(it) }, { logEventError(it) })
        inventoryRelay.observeOn(Schedulers.io()).subscribe({ persistInventory(it) }, { onUpdateInventoryError(it) })
    }

    private val db: MonitoringJournalDatabase
        get() = NvsSyncManager.db

    @JvmStatic
    @JvmOverloads
    fun addEvent(eventType: EventType, info: String? = null) {
        eventRelay.accept(LogEntry(eventType, info))
    }

    /**
     * Queues an inventory report of this node. It is stored only when it differs from the last
     * stored one, and then an INVENTORY_CHANGED event is added.
     */
    fun updateInventory(
        kind: String,
        version: String,
        nodeId: String,
        nodeName: String,
        dstCreated: Date?,
        licenseExpires: Date?,
        mftpUpdateTime: Date?,
        mftpUpdateId: String?,
        activeCoordinator: String
    ) {
        val context: Context = CaltaLioClientApp.instance
        val params = NodeParams(
            nodeId,
            nodeName,
            dstCreated ?: Date(0L),
            DeviceInfoHelper.getDevice(),
            DeviceInfoHelper.getDeviceId(context),
            DeviceInfoHelper.getPlatform(),
            DeviceInfoHelper.getOs(),
            mftpUpdateTime ?: Date(0L),
            mftpUpdateId,
            "",
            activeCoordinator
        )
        inventoryRelay.accept(ReportInfo(Date(), kind, version, licenseExpires, params))
    }

    /** Stores one event; the oldest events are dropped once there are half as many again as MAX_ROWS. */
    @JvmStatic
    fun persistEvent(entry: LogEntry) {
        log.trace("Monitoring event: {}", entry)
        val store = db.getRecordDao()
        store.add(entry)
        val diff = store.getCount() - MAX_ROWS
        if (diff > MAX_ROWS / 2) {
            store.clearFirst(diff)
        }
    }

    @JvmStatic
    fun persistInventory(report: ReportInfo) {
        val store = db.getSessionDao()
        val recent = store.getRecent()
        if (recent != null && inventoryKey(recent) == inventoryKey(report)) {
            log.trace("Inventory unchanged")
            return
        }
        store.add(report)
        addEvent(EventType.INVENTORY_CHANGED, report.params.nodeId)
    }

    // What makes two reports the same inventory: everything but the moments they were made.
    private fun inventoryKey(report: ReportInfo): String {
        val p = report.params
        return listOf(
            report.kind, report.version, report.license?.let { IsoDates.formatIso(it) },
            p.nodeId, p.nodeName, IsoDates.formatIso(p.dstCreateTime), p.device, p.deviceId, p.platform,
            p.osVersion, p.mftpUpdateId, p.mftpUpdateTime?.let { IsoDates.formatIso(it) }, p.nodeApplications,
            p.activeCoordinator
        ).joinToString("|")
    }

    @JvmStatic
    fun logEventError(error: Throwable) {
        log.error("add event rx error", error)
    }

    @JvmStatic
    fun onUpdateInventoryError(error: Throwable) {
        log.error("update inventory rx error", error)
    }

    /** Writes the whole journal to the log, on a background thread. */
    @JvmStatic
    fun dump() {
        Observable.just(1).observeOn(Schedulers.io()).subscribe({ onDumpRequested(it) }, { logEventError(it) })
    }

    @JvmStatic
    fun onDumpRequested(request: Int) {
        val sessions = db.getDeviceDao().getAll()
        log.trace("--- Syncs: {}", sessions.size)
        sessions.forEach { log.trace("{}", it) }
        val reports = db.getSessionDao().getAll()
        log.trace("--- Inventory: {}", reports.size)
        reports.forEach { log.trace("{}", it) }
        val events = db.getRecordDao().getAll()
        log.trace("--- Events: {}", events.size)
        events.forEach { log.trace("{}", it) }
    }

    @JvmStatic
    fun clearAllTables(database: MonitoringJournalDatabase) {
        database.clearAllTables()
    }

    @JvmStatic
    fun getDbFile(context: Context): File = context.getDatabasePath(DB_NAME)
}
