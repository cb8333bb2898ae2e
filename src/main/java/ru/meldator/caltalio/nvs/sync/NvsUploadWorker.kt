/*
 * Uploads one zip file to the server selected by ServerUrlSwitcher. Each required input is checked
 * first, and a missing one ends the work with failure, which WorkManager does not retry. If the
 * network call throws, the worker may switch servers and asks for a retry. The local file is
 * deleted only after a successful upload.
 */
package ru.meldator.caltalio.nvs.sync

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import db.Base64Helper
import db.createApi
import db.createSecureApi
import app.monitor.ServerUrlSwitcher
import app.monitor.CaltaLioDeviceController
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NvsUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    val logger: Logger = LoggerFactory.getLogger("NvsUploadWorker")

    /**
     * Set at the start of doWork and used by every later step.
     */
    lateinit var uploadingFile: File

    /**
     * Formats the file's last-modified time for the uploaded name, for example
     * 2024-01-02-03-04-05.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US)

    override fun doWork(): Result {
        // The path comes from the input key upload_zip_file.
        uploadingFile = File(inputData.getString("upload_zip_file") ?: "")
        if (!uploadingFile.exists()) {
            logger.error("File not exist, uploading cancelled: {}", uploadingFile.absolutePath)
            return Result.failure()
        }

        val type = inputData.getString("upload_type") ?: ""
        // Only the types "logs" and "iplogs" are accepted. The type is also sent as the upload's
        // first argument and used as the file name prefix.
        if (type != "logs" && type != "iplogs") {
            logger.error("Unknown type '{}', uploading cancelled", type)
            return Result.failure()
        }

        // fallbackUrl is used here as the node id that goes into the file name.
        val clientId = ServerUrlSwitcher.fallbackUrl
        if (clientId.isBlank()) {
            logger.error("Missing current nodeId, uploading cancelled")
            return Result.failure()
        }

        val targetUrl = ServerUrlSwitcher.currentServerUrl
        if (targetUrl.isBlank()) {
            logger.error("Missing url, uploading cancelled")
            return Result.failure()
        }

        val fileBody = uploadingFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // With type "logs" and id N, the name is logs_N_client_android_<timestamp>.zip, where the
        // timestamp comes from dateFormat.
        val fileName = "${type}_${clientId}_client_android_${dateFormat.format(Date(uploadingFile.lastModified()))}.zip"
        logger.debug("Uploading {} as {}", uploadingFile, fileName)
        val part = MultipartBody.Part.createFormData("File", fileName, fileBody)

        // When lastUrl is blank the plain API is built. Otherwise the secure API is built from the
        // current, last and pending URLs.
        val api: CaltaLioDeviceController = if (ServerUrlSwitcher.lastUrl.isBlank()) {
            Base64Helper.createApi(targetUrl, null)
        } else {
            Base64Helper.createSecureApi(
                ServerUrlSwitcher.currentServerUrl,
                ServerUrlSwitcher.lastUrl,
                ServerUrlSwitcher.pendingUrl
            )
        }

        try {
            // blockingGet waits for the response on the worker thread and rethrows any failure,
            // which the catch below handles.
            val result = api.uploadFile(type, ServerUrlSwitcher.stagingUrl, part).blockingGet()
            logger.debug("Upload response: {}", result)
        } catch (e: Exception) {
            logger.error("Upload error, scheduling retry...", e)
            // A failure on the private server makes ServerUrlSwitcher move to the open server
            // before the retry.
            if (ServerUrlSwitcher.currentServerUrl == ServerUrlSwitcher.privateServerUrl) {
                ServerUrlSwitcher.switchToOpenServer()
            }
            return Result.retry()
        }

        logger.debug("Upload complete")
        // This runs only after a successful upload, so a failed attempt keeps the file for the
        // next retry.
        if (uploadingFile.exists()) {
            val deleted = uploadingFile.delete()
            logger.debug("Delete {}, result={}", uploadingFile, deleted)
        }
        return Result.success()
    }
}
