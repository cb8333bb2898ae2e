/*
 * Copies the APK behind a content Uri into the cache directory, then passes that copy to
 * installApplication on the logSink taken from AppCore. It reports the outcome through the
 * PoliciesViewModel: each call resets finished to false and posts exactly one result message.
 */
package policies

import android.content.Context
import android.net.Uri
import policies2.AppCore
import app.apk.PoliciesManager
import ru.meldator.vipnetandroidclient.R
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileOutputStream

internal suspend fun installApk(context: Context, uri: Uri, viewModel: PoliciesViewModel) {
    val installer = AppCore.holder.get().logSink
    // A fixed name in the cache directory; the previous copy is deleted first, so a failed open
    // leaves no file behind.
    val apk = File(context.cacheDir, "app.apk")
    apk.delete()
    context.contentResolver.openInputStream(uri)?.use { input ->
        FileOutputStream(apk, false).use { output ->
            input.copyTo(output, 8192)
        }
    }

    var success = false
    // A null stream from openInputStream skips the copy, so the file is absent and success stays
    // false.
    if (!apk.exists()) {
        LoggerFactory.getLogger(PoliciesManager::class.java).error("Cannot open $uri")
    } else {
        success =
            installer.installApplication(context, apk)
    }

    viewModel.finished.postValue(false)
    if (success)
        viewModel.message.postValue(context.getString(R.string.apk_installed))
    else
        viewModel.message.postValue(context.getString(R.string.apk_install_failed))
}
