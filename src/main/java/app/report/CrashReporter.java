/*
 * Collects diagnostic reports into a crashes directory and packs them into one zip, written either
 * to a file or to a caller's stream. The constructor prepares the directory, installs an
 * uncaught-exception handler that wraps the previous one, and trims old files. queueReport hands
 * labels to one shared background thread running makeReport, which journals the event, rotates old
 * files, builds a report through ReportBuilder with retries and flags unsent reports in
 * preferences. Native crash dumps in the log directory are renamed with their modification time
 * and then trigger a queued report.
 */
package app.report;

import android.app.Application;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.core.PreferencesStore;

import app.settings2.AppPaths;

import acra.senderjobs.ReportException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.CanReadFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.journal.Journal;
import ru.meldator.caltalio.journal.JournalEventType;
import ru.meldator.caltalio.nvs.MonitoringJournal;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import app.events.EventType;

/**
 * Controller which operates the process of reports generation via queue.<br />
 * Additionally, it rotates old reports and rename dumps, produced by native
 * crashes.
 */
public final class CrashReporter {

    public static final Logger logger = LoggerFactory.getLogger(CrashReporter.class);

    /**
     * Single worker thread shared by every instance, so queued reports run one at a time, in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Passed to each new ReportBuilder.
     */
    public Application mContext;

    /**
     * Set from reportConfig.getCrashesDir(); listReports reads it and each ReportBuilder writes
     * into it.
     */
    public File reportsDir;

    public final AppPaths reportConfig;

    public CrashReporter(Application context, AppPaths reportConfig) {
        this.mContext = context;
        this.reportConfig = reportConfig;

        // Failure to create the directory is only logged, so later listings of it may return null,
        // which rotateFiles treats as nothing to do.
        this.reportsDir = new File(reportConfig.getCrashesDir());
        if (!reportsDir.exists()) {
            if (!reportsDir.mkdirs()) {
                logger.error("Cannot create reports directory {}", reportsDir);
            }
        }

        // The previous default handler is kept and handed to ReportingExceptionHandler together
        // with this reporter.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ReportingExceptionHandler(this, oldHandler));

        // Trims reports and dumps once at startup, before any new report is built.
        rotateReports();
    }

    /**
     * Joins the absolute paths with the platform path separator into the ACRA custom data key
     * "attachments", replacing any earlier value; null entries are logged and add no path, and an
     * empty list stores an empty string.
     */
    public static void attachFiles(List<File> files) {
        final ErrorReporter reporter = ACRA.getErrorReporter();
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            if (sb.length() > 0) {
                sb.append(File.pathSeparatorChar);
            }
            if (f != null) {
                sb.append(f.getAbsolutePath());
            } else {
                logger.error("null file in {}", files);
            }
        }
        reporter.putCustomData("attachments", sb.toString());
    }

    /**
     * Makes new report via ReportBuilder in synchronous way
     *
     * @param label report label
     * @return {@link java.io.File} of created report or null if it was not created
     * @throws ReportException when steps fails
     */
    public File buildReport(String label) throws ReportException {
        logger.debug("Building report '{}'", label);
        // The true/false events bracket the whole build, and the finally block sends false on
        // success, failure or exception.
        ReportBuilder.postEvent(true);
        try {
            final int MAX_REPORT_ATTEMPTS = 3;
            // Up to three tries; a try that yields no archive or no bundle rotates old reports,
            // which may free space, and then starts over with a fresh ReportBuilder.
            for (int i = 0; i < MAX_REPORT_ATTEMPTS; i++) {
                ReportBuilder collectorService = new ReportBuilder(mContext, reportsDir);
                File f = collectorService.archive(label);
                if (f.exists()) {
                    logger.debug("New report {} collected successfully", f);
                    // The caller gets the bundle of all reports, not the single archive just made;
                    // a null stream makes the bundle go to a file.
                    File r = buildReportsBundle(null);
                    if (r != null && r.exists()) {
                        logger.debug("New reports bundle {} collected successfully", r);
                        return r;
                    }
                }
                logger.error("Failed to collect report file in attempt {}. Rotate logs and try again", i);
                rotateReports();
            }
            logger.error("Failed to collect report file after {} attempts", MAX_REPORT_ATTEMPTS);
            return null;
        } finally {
            ReportBuilder.postEvent(false);
        }
    }

    /**
     * Makes new connect report via ReportBuilder in synchronous way
     *
     * @param os output stream for writing report result
     * @throws ReportException when steps fails
     */
    public void writeConnectReport(OutputStream os) throws ReportException {
        // One attempt only, unlike buildReport; if the archive is missing, nothing is written to
        // os.
        final String label = "connect";
        logger.debug("Building report '{}'", label);
        ReportBuilder.postEvent(true);
        try {
            ReportBuilder collectorService = new ReportBuilder(mContext, reportsDir);
            File f = collectorService.archive(label);
            if (f.exists()) {
                logger.debug("New report {} collected successfully", f);
                buildReportsBundle(os);
            }
        } finally {
            ReportBuilder.postEvent(false);
        }
    }

    /**
     * Test for the presence of any native crash dump marker and report it if detected.
     */
    public void processNativeCrashDumps() {
        final String logDir = reportConfig.getLogDir();
        // listFiles returns null when the directory can't be read, which is treated as no dumps.
        final File[] dmpArray = new File(logDir).listFiles(DumpFileFilter.INSTANCE);
        if (dmpArray == null) {
            return;
        }
        final List<File> dmpFiles = Arrays.asList(dmpArray);
        if (dmpFiles.isEmpty()) {
            return;
        }

        // we really need to send a new report
        for (File dmp : dmpFiles) {
            logger.error("Native crash dump flag detected: {}", dmp.getName());
            // Gives a name like crash_<fixed version string>_<formatted mtime>.dmp in the same log
            // directory, so listNativeDumps still finds the file for rotation.
            final String newName = String.format("crash_%s_%s.dmp",
                    "4.0.0.141", ReportBuilder.dateFormat.format(new Date(dmp.lastModified())));
            final File dmpRenamed = new File(reportConfig.getLogDir(), newName);
            logger.info("Renaming crash dump {} → {}", dmp.getName(), dmpRenamed.getName());
            // A failed rename is only logged, and the report is still queued below.
            if (!dmp.renameTo(dmpRenamed)) {
                logger.error("Unable to rename crash dump to {}", dmpRenamed.getName());
            }
        }

        // One report covers all dumps found in this pass.
        queueReport("native_crash");
    }

    /**
     * Delete all report files and dumps
     */
    public void rotateAllReports() {
        // All limits at zero: position 1 is already above zero kept files, so every listed file is
        // deleted.
        rotateFiles(0, 0, 0, listReports());
        rotateFiles(0, 0, 0, listNativeDumps());
    }

    /**
     * Puts collected logs and reports in a zip file
     *
     * @return zip {@link File} or null if it was not created
     */
    public File buildReportsBundle(OutputStream os) {
        // The path is the crashes dir string with "tmp" appended, not a child built with a
        // separator.
        final File tmpDir = new File(reportConfig.getCrashesDir() + "tmp");

        if (!tmpDir.isDirectory() && !tmpDir.mkdir()) {
            logger.error("Unable to create dir , tmpDir");
            return null;
        }

        try {
            // The directory is emptied first so an older bundle is not left beside the new one; a
            // failed cleanup is logged and the build goes on.
            FileUtils.cleanDirectory(tmpDir);
        } catch (java.io.IOException e) {
            logger.error("Reports temp folder cleanup failed", e);
        }

        File archiveFile = null;
        ZipOutputStream outputStream = null;
        try {
            // With a caller's stream, archiveFile stays null, so this method returns null even on
            // success.
            if (os == null) {
                archiveFile = new File(tmpDir, ReportBuilder.buildReportName(null));
                os = new FileOutputStream(archiveFile);
            }

            outputStream = new ZipOutputStream(os);

            // Reports come from the application's notifications listing, not from this class's
            // listReports.
            List<File> reports = CaltaLioClientApp.instance.notifications.listReports();
            for (File reportArchive : reports != null ? reports : Collections.<File>emptyList()) {
                // Archives that fail Utils.isValidZip are deleted and skipped.
                if (!Utils.isValidZip(reportArchive)) {
                    logger.error("Broken report zip detected: {}, removing!", reportArchive);
                    if (!reportArchive.delete()) {
                        logger.error("Cannot delete file {}", reportArchive.getAbsolutePath());
                    }
                    continue;
                } else {
                    logger.trace("report.zip: adding {}", reportArchive);
                }
                // Strips the report_ prefix and .zip suffix, so report_abc.zip becomes folder
                // "abc"; a name that does not match is used whole.
                final String name = reportArchive.getName().replaceFirst("report_(.*)\\.zip", "$1");

                ZipInputStream zipInputStream = null;
                try {
                    zipInputStream = new ZipInputStream(new FileInputStream(reportArchive));

                    // Each entry is copied into the bundle under the folder name; an IOException
                    // drops only the rest of this archive, and entries already written stay in the
                    // bundle.
                    for (ZipEntry zipEntry; (zipEntry = zipInputStream.getNextEntry()) != null; ) {
                        // add new directory
                        outputStream.putNextEntry(new ZipEntry(name + "/" + zipEntry.getName()));

                        IOUtils.copy(zipInputStream, outputStream);

                        outputStream.closeEntry();
                    }
                } catch (IOException e) {
                    logger.error("report.zip: error collecting {}", reportArchive, e);
                } finally {
                    IOUtils.closeQuietly(zipInputStream);
                }
            }
        } catch (IOException e) {
            logger.error("report.zip generation error", e);
        } finally {
            // Closing the ZipOutputStream writes the zip directory and also closes the stream it
            // wraps, including one the caller passed in.
            IOUtils.closeQuietly(outputStream);
        }
        return archiveFile;
    }

    /**
     * Makes directory listing. Show debug logs all files from dir un trace level
     *
     * @param dir     given dir to process
     * @param include optional file filter
     * @return List of files from dir or null on error
     */
    public List<File> listFilesIn(File dir, IOFileFilter include) {
        // Only readable regular files are listed; include narrows this further.
        IOFileFilter filter = FileFilterUtils.and(FileFileFilter.INSTANCE, CanReadFileFilter.CAN_READ);
        if (include != null) {
            filter = FileFilterUtils.and(filter, include);
        }
        File[] filesArray = dir.listFiles((FileFilter) filter);
        if (filesArray == null) {
            String message = "Can't read reports dir " + dir.getAbsolutePath();
            logger.error(message);
            return null;
        }
        logger.trace("Found {} files in dir {}", filesArray.length, dir.getAbsolutePath());
        // Arrays.asList gives a fixed-size list: it can be sorted here, but callers cannot add to
        // it or remove from it.
        List<File> files = Arrays.asList(filesArray);
        Collections.sort(files, NewestFirstComparator.INSTANCE);
        if (logger.isTraceEnabled()) {
            logger.trace("Files in dir {}", dir.getAbsolutePath());
            for (File f : files) {
                logger.trace("  {}", f.getName());
            }
        }
        return files;
    }

    public void logException(Throwable e) {
        final StackTraceElement[] stackTrace = e.getStackTrace();

        // Writes the canonical class name, the message and one indented line per frame; causes are
        // not included.
        StringBuilder traceStr = new StringBuilder();

        traceStr.append(e.getClass().getCanonicalName());
        traceStr.append(": ");
        traceStr.append(e.getMessage());
        traceStr.append('\n');

        for (StackTraceElement elm : stackTrace) {
            traceStr.append("    ");
            traceStr.append(elm.toString());
            traceStr.append('\n');
        }

        logger.error(traceStr.toString());
    }

    /**
     * Queue report for build in a different from calling thread
     */
    public void queueReport(String reportLabel) {
        logger.info("Queuing new report with label {}", reportLabel);

        // Runs on the shared single-thread executor, so this call returns at once; the label, null
        // included, reaches makeReport unchanged.
        new AsyncTask<String, Void, Void>() {
            @Override
            public Void doInBackground(String... params) {
                String label = null;
                if (params != null && params.length > 0) {
                    label = params[0];
                }
                makeReport(label);
                return null;
            }
        }.executeOnExecutor(executor, reportLabel);
    }

    /** Makes a report of the current logs (see makeReport). */
    public File dumpLogs(String label) {
        return makeReport(label);
    }

    public File makeReport(String label) {
        logger.info("Making new report, label={}", label);
        // The event goes to both journals before the build is tried, so a build that fails is
        // still recorded.
        Journal.addEvent(JournalEventType.REPORT_ERROR, label);
        MonitoringJournal.addEvent(EventType.REPORT_ERROR, label);
        try {
            // Makes room before building; buildReport rotates again only after a failed attempt.
            rotateReports();
            File reportFile = buildReport(label);
            if (reportFile != null) {
                // The flag is set only when a bundle file exists; a null result or a
                // ReportException leaves it unchanged and returns null.
                PreferencesStore.prefs.edit().putBoolean("haveUnsentReportsPref", true).apply();
                logger.trace("Made new report file: {}", reportFile);
                return reportFile;
            }
        } catch (ReportException e) {
            logger.error("Error building report", e);
        }
        return null;
    }

    public void rotateReports() {
        // Reports: at most 10 files, 4 MiB and 7 days; native dumps: at most 3 files, 8 MiB and 7
        // days.
        rotateFiles(7, 4 * 1024 * 1024, 10, listReports());
        rotateFiles(7, 8 * 1024 * 1024, 3, listNativeDumps());
    }

    /**
     * Try to keep size of files to maxSize.
     *
     * @param minDaysToKeep       files modified earlier than this many days ago are deleted
     * @param maxSize             max size of files after rotate
     * @param minFilesAfterRotate number of first files in the list that may be kept
     * @param files               given files
     */
    public void rotateFiles(int minDaysToKeep, long maxSize, int minFilesAfterRotate, List<File> files) {
        logger.trace("Rotate files: {}, keepFiles={}, keepDays={}, maxSize={}", files, minFilesAfterRotate, minDaysToKeep, maxSize);
        if (files == null) {
            return;
        }

        // dateThreshold is now minus minDaysToKeep days; with 0 it is the current moment.
        final Calendar rotateOlder = Calendar.getInstance();
        rotateOlder.add(Calendar.DAY_OF_MONTH, -minDaysToKeep);
        final long dateThreshold = rotateOlder.getTimeInMillis();

        long currentSize = 0;
        int current = 0;
        int removed = 0;

        for (File file : files) {
            final long fileSize = file.length();
            long modified = file.lastModified();
            // current counts every file seen, deleted ones too, so it is the position in the list,
            // not the number kept.
            current++;

            // Only kept files add to currentSize. Example with a 4 MiB limit and recent files of
            // 3, 2 and 1 MiB: 3 is kept, 3+2=5 is over so 2 is deleted, and 3+1=4 is not over so 1
            // is kept.
            if (current > minFilesAfterRotate || (modified < dateThreshold) || (currentSize + fileSize > maxSize)) {
                logger.trace("Delete old report file: {}, size: {}, modified: {}", file.getAbsolutePath(), fileSize, modified);
                removed++;
                // A failed delete is logged but still counted in removed.
                if (!file.delete()) {
                    logger.error("Can't delete old report file {}", file.getAbsolutePath());
                }
                continue;
            }
            currentSize += fileSize;
        }
        logger.trace("Rotate, removed {} files", removed);
    }

    public List<File> listNativeDumps() {
        // Only regular readable files ending in ".dmp" in the log directory; null if the directory
        // cannot be read.
        return listFilesIn(new File(reportConfig.getLogDir()), FileFilterUtils.suffixFileFilter(".dmp"));
    }

    public List<File> listReports() {
        // Lists every readable regular file in reportsDir, whatever its name.
        return listFilesIn(reportsDir, null);
    }

}
