/*
 * Deletes readable, non-empty files in the log directory whose names begin with one of a fixed
 * list of prefixes and whose last modification is older than the retention window. The run method
 * makes one pass per prefix, each inside a lock on the instance, re-checking the directory and
 * computing a fresh age threshold every time.
 */
package app.logs

import app.settings2.AppPaths
import org.apache.commons.io.filefilter.CanReadFileFilter
import org.apache.commons.io.filefilter.EmptyFileFilter
import org.apache.commons.io.filefilter.FileFileFilter
import org.apache.commons.io.filefilter.FileFilterUtils
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp
import java.io.File
import java.io.FileFilter
import java.util.Calendar
import javax.inject.Inject

/** Deletes old (>7 days) logs. */
internal class LogCleaner(
    /** How many days keep the logs. */
    private val retentionDays: Int = 7,
) : Runnable {
    @Inject
    internal lateinit var workspace: AppPaths

    /**
     * Injection runs in the constructor, so workspace is already set by the time run reads logDir.
     */
    init {
        CaltaLioClientApp.di.injectCoreComponent(this)
    }

    companion object {
        private val log = LoggerFactory.getLogger(LogCleaner::class.java)

        /** Name prefixes of the log files to clean. */
        private val logNames = arrayOf("alg.log", "app", "checks", "crash", "dns", "iplir", "mftp",
            "unmerge", "upgrade", "vipnetadm", "vupgrade", "caltalio_err", "udb", "rem")
    }

    override fun run() {
        for (name in logNames) {
            val dirPath = workspace.logDir
            synchronized (this) {
                log.trace("Cleaning {}.* logs in {} older than {} days.", name, dirPath, retentionDays)
                val dir = File(dirPath)
                // A missing or unreadable directory ends only this prefix's pass:
                // return@synchronized leaves the block, and the loop moves on to the next prefix.
                if (!dir.exists() || !dir.isDirectory || !dir.canRead()) {
                    log.error("Cannot access dir: {}", dir); return@synchronized
                }
                // Only regular, readable, non-empty files whose names start with the prefix are
                // listed, so zero-length logs are kept whatever their age.
                val logFiles = dir.listFiles(FileFilterUtils.and(
                    FileFileFilter.INSTANCE,
                    CanReadFileFilter.CAN_READ,
                    EmptyFileFilter.NOT_EMPTY,
                    FileFilterUtils.prefixFileFilter(name)) as FileFilter)
                // The threshold is now minus retentionDays calendar days; with the default of 7, a
                // file last modified eight days ago falls below it and is deleted, while one
                // modified six days ago stays.
                val calculatedTimeThreshold = Calendar.getInstance().apply {
                    add(Calendar.DATE, -retentionDays)
                }.timeInMillis
                for (file in logFiles) {
                    if (file.lastModified() < calculatedTimeThreshold) {
                        log.trace("Deleting {}", file.absolutePath)
                        // A failed delete is only logged, and the loop goes on with the next file.
                        if (!file.delete()) {
                            log.error("Can't delete old log file {}", file.absolutePath)
                        }
                    }
                }
            }
        }
    }
}
