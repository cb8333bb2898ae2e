/*
 * Schedules and cancels WorkManager jobs for NVS sync. launchReconfigureWorker reads sync settings
 * from the database on an IO coroutine and builds a periodic NvsSyncWorker request from
 * sendingPeriodMin. It then either schedules that request or cancels the known work, depending on
 * enabled. scheduleSyncWork enqueues the request under one unique name, keeping an existing job on
 * the first call and replacing it afterwards. enqueueUpload queues one-time NvsUploadWorker jobs
 * keyed by upload type, and events relays SyncEvent values to subscribers. db and workManager are
 * lateinit and must be assigned before any of these methods run.
 */
package app.nvs.sync

import app.database.SyncSettings
import com.jakewharton.rxrelay2.PublishRelay
import ru.meldator.caltalio.nvs.room.MonitoringJournalDatabase
import ru.meldator.caltalio.nvs.sync.NvsSyncWorker
import ru.meldator.caltalio.nvs.sync.NvsUploadWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import java.io.File
import java.util.concurrent.TimeUnit

object NvsSyncManager {

    @JvmField
    val logger = LoggerFactory.getLogger(NvsSyncManager::class.java.simpleName)
    /**
     * Coroutines launched here run on the IO dispatcher because loadSettings reads from and writes
     * to the database.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.IO)
    @JvmField
    val events = PublishRelay.create<SyncEvent>()

    var enabled = true
    lateinit var db: MonitoringJournalDatabase
    /**
     * Set on the first loadSettings call, and again whenever defaults are created; otherwise it
     * keeps the first value loaded.
     */
    lateinit var lastSettings: SyncSettings

    /**
     * Makes the first enqueue use KEEP, so an already enqueued job with the same name is left as
     * it is; every later call uses REPLACE.
     */
    var firstSchedule = true
    lateinit var workManager: WorkManager
    lateinit var syncRequest: PeriodicWorkRequest

    /**
     * Gates scheduling and cancelling: while it is false, scheduleSyncWork returns at once and a
     * disabled reconfigure skips cancelAllWork.
     */
    var syncEnabled = false


    fun launchReconfigureWorker()
    {
        logger.info("Launching reconfigure NVS worker on IO")

        scope.launch {
            val constraints = Constraints.Builder()
                .build()

            val s = loadSettings()
            logger.info("Reconfigure NVS worker: enabled={}, syncPeriodMin={}", enabled, s.sendingPeriodMin)

            // Example: sendingPeriodMin = 60 gives a one-hour period, and failed runs retry with
            // exponential backoff starting at 10 seconds.
            syncRequest = PeriodicWorkRequestBuilder<NvsSyncWorker>(s.sendingPeriodMin.toLong(), TimeUnit.MINUTES)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .build()

            if (enabled)
            {
                scheduleSyncWork()
            }
            else
            {
                if (syncEnabled)
                {
                    cancelAllWork()
                }
            }
        }
    }

    fun scheduleSyncWork()
    {
        if (!syncEnabled) return
        // Before launchReconfigureWorker has built the request; it schedules once it has.
        if (!this::syncRequest.isInitialized) return
        logger.trace("Scheduling work {}", SYNC_WORK)

        val policy = if (firstSchedule)
        {
            firstSchedule = false
            ExistingPeriodicWorkPolicy.KEEP
        }
        else
        {
            ExistingPeriodicWorkPolicy.REPLACE
        }

        val operation = workManager.enqueueUniquePeriodicWork(SYNC_WORK, policy, syncRequest)
        logger.debug("Sync work: {}", operation)
    }


    fun loadSettings(): SyncSettings
    {
        // When no settings row exists, defaults are created (not monitored, 60-minute period),
        // stored in lastSettings and saved, so later loads find them.
        val x = db.getEventDao().getRecent() ?: SyncSettings(monitored = false, sendingPeriodMin = 60).also()
            {
                lastSettings = it
                db.getEventDao().save(it)
            }

        if (!this::lastSettings.isInitialized)
        {
            lastSettings = x
        }
        return x
    }

    val SYNC_WORK = "NVS-SYNC"

    /**
     * These are the names that cancelAllWork cancels; uploads use their uploadType as the unique
     * name, so only uploads named "logs" or "iplogs" are cancelled there.
     */
    val workTypes = arrayOf(SYNC_WORK, "logs", "iplogs")


    fun isWorkRunning(workName: String): Boolean
    {
        var isRunning = false
        // get() blocks the calling thread until WorkManager returns the status list.
        val statuses = workManager.getWorkInfosForUniqueWork(workName).get()
        for (s in statuses)
        {
            val running = s.state == WorkInfo.State.RUNNING
            val enqueued = s.state == WorkInfo.State.ENQUEUED
            // Each pass overwrites the flag, so the result follows the last WorkInfo in the list;
            // an empty list yields false.
            isRunning = running || enqueued
        }
        return isRunning
    }


    fun cancelAllWork()
    {
        for (w in workTypes)
        {
            logger.trace("Cancelling work {}", w)
            workManager.cancelUniqueWork(w)
        }
    }


    fun enqueueUpload(uploadType: String, zip: File)
    {
        val inputData = Data.Builder()
            .putString("upload_zip_file", zip.absolutePath)
            .putString("upload_type", uploadType)
            .build()

        val constraints = Constraints.Builder()
            .build()

        val request = OneTimeWorkRequestBuilder<NvsUploadWorker>()
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()

        // REPLACE cancels a pending or running upload of the same type before queueing this one;
        // the worker gets the zip path and the type through inputData.
        val operation = workManager.enqueueUniqueWork(uploadType, ExistingWorkPolicy.REPLACE, listOf(request))
        logger.debug("Upload {} work: {}", uploadType, operation)

    }
}
