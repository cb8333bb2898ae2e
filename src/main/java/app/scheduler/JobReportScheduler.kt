/*
 * Serves as the report sender scheduler, with two paths that can both run in one call. It first
 * serializes the whole configuration to a Base64 string and puts it in a Bundle with the
 * silent-only flag. If ReportCollector.getSenders(false) returns any senders, the Bundle is copied
 * into a PersistableBundle and a job for JobSenderService is scheduled. If getSenders(true)
 * returns any, reports are sent in the current process with the original Bundle.
 */
package app.scheduler

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

import org.acra.sender.JobSenderService
import org.acra.config.CoreConfiguration as CoreConfig
import org.acra.scheduler.SenderScheduler as ReportScheduler

class JobReportScheduler(
    val context: Context,
    val config: CoreConfig
) : ReportScheduler {

    /**
     * Both suppressions are needed: UNCHECKED_CAST for the Array<String> cast and DEPRECATION for
     * Bundle.get.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun scheduleReportSending(onlySendSilentReports: Boolean) {
        val bundle = Bundle()
        val byteArrayOutputStream = ByteArrayOutputStream()

        // If serialization throws an IOException, the trace is printed and acraConfig becomes
        // null, so the Bundle stores a null string under that key.
        val acraConfig =
            try {
                ObjectOutputStream(byteArrayOutputStream).use {
                    it.writeObject(config)
                    Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        bundle.putString("acraConfig", acraConfig)
        bundle.putBoolean("onlySendSilentReports", onlySendSilentReports)

        val reportCollector = ReportCollector(context, config, 1)

        if (reportCollector.getSenders(false).isNotEmpty()) {
            val jobscheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val extras = PersistableBundle()
            // Only two keys exist here, a String and a Boolean. A null acraConfig fails every is
            // test below and is dropped from the job extras, while the in-process path still sees
            // the null.
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                // Only values a PersistableBundle can hold are copied; anything else is skipped
                if (value is PersistableBundle || value is Int || value is IntArray || value is Long ||
                    value is LongArray || value is Double || value is DoubleArray || value is String ||
                    (value is Array<*> && value.isArrayOf<String>()) || value is Boolean || value is BooleanArray
                ) {
                    when {
                        // The outer type test already excludes null, so this branch and the else
                        // branch below only take effect if the two type lists drift apart.
                        value == null -> throw IllegalArgumentException("Unable to determine type of null values")
                        value is Int -> extras.putInt(key, value)
                        value is IntArray -> extras.putIntArray(key, value)
                        value is Long -> extras.putLong(key, value)
                        value is LongArray -> extras.putLongArray(key, value)
                        value is Double -> extras.putDouble(key, value)
                        value is DoubleArray -> extras.putDoubleArray(key, value)
                        value is String -> extras.putString(key, value)
                        value is Array<*> && value.isArrayOf<String>() -> extras.putStringArray(key, value as Array<String>)
                        value is Boolean -> extras.putBoolean(key, value)
                        value is BooleanArray -> extras.putBooleanArray(key, value)
                        // A nested PersistableBundle is merged flat, so its keys land at the top
                        // level of extras.
                        value is PersistableBundle -> extras.putAll(value)
                        else -> throw IllegalArgumentException(
                            "Objects of type ${value.javaClass.simpleName} can not be put into a PersistableBundle"
                        )
                    }
                }
            }
            // The job id is fixed at 0, so scheduling again replaces any pending job with that id.
            // An override deadline of 0 lets the job run without waiting on other constraints.
            val jobInfo = JobInfo.Builder(/* jobId = */ 0, ComponentName(context, JobSenderService::class.java))
                .setExtras(extras)
                .setOverrideDeadline(0)
                .build()

            jobscheduler.schedule(jobInfo)
        }

        // This path uses the Bundle, not the PersistableBundle, so it also gets a null acraConfig
        // if serialization failed.
        if (reportCollector.getSenders(true).isNotEmpty()) {
            reportCollector.sendReports(true, bundle)
        }
    }
}
