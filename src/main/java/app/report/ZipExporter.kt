package app.report

import app.diagnostics.ReportSource
import app.diagnostics.StreamReport
import org.slf4j.LoggerFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Utility for exporting report data of [ReportSource] instances as zip.
 */
object ZipExporter {
    val logger = LoggerFactory.getLogger(ZipExporter::class.java)

    /**
     * Uses the specified [ReportSource] to get report data and write it as zip entry
     * to output stream.
     *
     * If report data can't be collected
     * (collector.generate() returns null or blank data or can't be accessed for any reason)
     * then it's missing in zip.
     *
     * Closing the given output stream is not performed by this method.
     *
     * @param collector for getting report data
     * @param stream to write to
     */
    fun writeEntry(collector: ReportSource, stream: ZipOutputStream) {
        // Streaming sources are not inside the try below, so their write errors reach the caller.
        if (collector is StreamReport) {
            stream.putNextEntry(ZipEntry(collector.name))
            collector.writeTo(stream)
            stream.closeEntry()
        } else {
            try {
                // A null result writes no entry at all.
                val data = collector.generate() ?: return
                // Data made only of spaces or control characters (code <= ' ') also writes no
                // entry.
                if (data.trim { it <= ' ' }.isEmpty()) return
                // The entry is opened only after the data is ready, so a failing generate leaves
                // no empty entry.
                stream.putNextEntry(ZipEntry(collector.name))
                stream.write(data.toByteArray(Charsets.UTF_8))
                stream.closeEntry()
            } catch (e: Exception) {
                logger.error(
                    "Error collecting data from collector '{}' ({})",
                    collector.name, collector.javaClass.name, e
                )
            }
        }
    }

    /**
     * Exports all given collectors to zip file.
     *
     * @see writeEntry
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeZip(file: File, collectors: List<ReportSource>) {
        val stream = ZipOutputStream(BufferedOutputStream(FileOutputStream(file)))
        try {
            // Entries appear in the zip in the same order as the list.
            collectors.forEach { collector -> writeEntry(collector, stream) }
        } finally {
            try {
                // finish writes the zip trailer; if it fails, the error is logged and close still
                // runs.
                stream.finish()
            } catch (e: IOException) {
                logger.error("Error finishing zip", e)
            } finally {
                stream.close()
            }
        }
    }
}
