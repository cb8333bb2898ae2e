/*
 * Opens a Room database for monitoring events and inventory reports and feeds it through two
 * PublishRelays. addEvent and updateInventory only push onto a relay, and the subscriptions made
 * in initialize write each item on an io scheduler. initialize also gives the database and a
 * WorkManager to NvsSyncManager and launches its reconfigure worker. Until initialize runs, db is
 * null, so the persist and dump methods return at once. Items pushed before then have no
 * subscriber and are dropped by the relay.
 */
package ru.meldator.caltalio.nvs

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.work.WorkManager
import app.dispatch.ActionDispatcher
import app.database.LogEntry
import app.database.NodeParams
import app.database.ReportInfo
import app.events.EventType
import app.nvs.sync.NvsSyncManager
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.slf4j.LoggerFactory
import ru.meldator.caltalio.journal.DeviceInfoHelper
import ru.meldator.caltalio.nvs.room.MonitoringJournalDatabase
import java.io.File
import java.util.Date

/**
 * The NVS monitoring journal: events and inventory snapshots stored in MonitoringJournalDatabase,
 * from where NvsSyncWorker sends them to the monitoring server. Like Journal, the writes are
 * queued and done on an io thread; initialize must run before anything is stored.
 */
object MonitoringJournal {
    private const val DB_NAME = "monitoring_journal.db"
    private const val MAX_ROWS = 1000
    private val logger = LoggerFactory.getLogger("MonitoringJournal")

    private var db: MonitoringJournalDatabase? = null
    private var appContext: Context? = null
    private val eventRelay = PublishRelay.create<LogEntry>()
    private val inventoryRelay = PublishRelay.create<ReportInfo>()

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
        val database = Room.databaseBuilder(context.applicationContext, MonitoringJournalDatabase::class.java, DB_NAME)
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()
        db = database
        NvsSyncManager.db = database
        NvsSyncManager.workManager = WorkManager.getInstance(context.applicationContext)
        // A changed sending period (stored from a sync answer) reconfigures the sync work.
        database.getEventDao().observe().subscribe(ActionDispatcher.SYNC_SETTINGS_CHANGE, ActionDispatcher.SYNC_COMMAND_RX_ERROR)
        NvsSyncManager.launchReconfigureWorker()
        // observeOn moves storing off the caller's thread, and items are handled one at a time in
        // the order they were pushed.
        eventRelay.observeOn(Schedulers.io()).subscribe({ persistEvent(it) }, { logEventError(it) })
        inventoryRelay.observeOn(Schedulers.io()).subscribe({ persistInventory(it) }, { onUpdateInventoryError(it) })
        // The first event queued carries the package name as its info.
        addEvent(EventType.APPLICATION_STARTED, context.packageName)
    }

    @JvmStatic
    @JvmOverloads
    fun addEvent(type: EventType, info: String? = null) {
        eventRelay.accept(LogEntry(type, info))
    }

    /** Stores the event; above 1.5 × MAX_ROWS entries the oldest ones are dropped. */
    @JvmStatic
    fun persistEvent(entry: LogEntry) {
        val store = db?.getRecordDao() ?: return
        logger.trace("Monitoring event: {}", entry)
        store.add(entry)
        // Example: with 1,501 rows, diff is 501, which is above MAX_ROWS / 2 = 500, so
        // clearFirst(501) is called. With 1,500 rows, diff is 500 and nothing is removed.
        val diff = store.getCount() - MAX_ROWS
        if (diff > MAX_ROWS / 2) {
            store.clearFirst(diff)
        }
    }

    @JvmStatic
    fun logEventError(error: Throwable) {
        logger.error("add monitoring event rx error", error)
    }

    /** Queues a new inventory snapshot of this node. */
    @JvmStatic
    fun updateInventory(
        kind: String,
        version: String,
        nodeId: String,
        nodeName: String,
        dstCreated: Date?,
        license: Date?,
        lastUpdate: Date?,
        lastUpdateId: String?,
        activeCoordinator: String,
    ) {
        val context = appContext
        // A null dstCreated or lastUpdate becomes the epoch, Date(0). The device id is null until
        // initialize has stored an app context.
        val params = NodeParams(
            nodeId,
            nodeName,
            dstCreated ?: Date(0L),
            DeviceInfoHelper.getDevice(),
            if (context != null) DeviceInfoHelper.getDeviceId(context) else null,
            DeviceInfoHelper.getPlatform(),
            DeviceInfoHelper.getOs(),
            lastUpdate ?: Date(0L),
            lastUpdateId,
            "",
            activeCoordinator,
        )
        // The snapshot is stamped with the time it is queued, not the time it is written.
        inventoryRelay.accept(ReportInfo(Date(), kind, version, license, params))
    }

    @JvmStatic
    fun persistInventory(report: ReportInfo) {
        val store = db?.getSessionDao() ?: return
        logger.trace("Monitoring inventory: {}", report)
        store.add(report)
    }

    @JvmStatic
    fun onUpdateInventoryError(error: Throwable) {
        logger.error("update inventory rx error", error)
    }

    /** Writes the journal's content to the log, on an io thread. */
    @JvmStatic
    fun dump() {
        // Single.just(1) only moves onDumpRequested onto an io thread, and its value is ignored.
        Single.just(1).observeOn(Schedulers.io()).subscribe({ onDumpRequested(it) }, { logEventError(it) })
    }

    @JvmStatic
    fun onDumpRequested(value: Int) {
        val database = db ?: return
        val events = database.getRecordDao().getAll()
        logger.trace("--- Events: {}", events.size)
        events.forEach { logger.trace("{}", it) }
        val reports = database.getSessionDao().getAll()
        logger.trace("--- Inventory: {}", reports.size)
        reports.forEach { logger.trace("{}", it) }
    }

    @JvmStatic
    fun clearAllTables(database: MonitoringJournalDatabase) {
        // Acts on the database passed in, not on the one held in db.
        database.clearAllTables()
    }

    @JvmStatic
    fun getDbFile(context: Context): File = context.getDatabasePath(DB_NAME)
}
