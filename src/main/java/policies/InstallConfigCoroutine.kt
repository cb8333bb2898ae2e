/*
 * Copies a configuration from a content Uri into a temporary file beside the config file, applies
 * it as UTF-8 text through PolicyConfig, and posts a message to the view model. On result code 1
 * it also asks the logSink to perform UPDATE_MDM; any other code is turned into text by
 * PolicyConfigUpdater.
 */
package policies

import android.content.Context
import android.net.Uri
import policies2.AppCore
import app.apk.PolicyAction
import app.apk.PolicyConfig
import management.PolicyConfigUpdater
import ru.meldator.vipnetandroidclient.R
import java.io.File
import java.io.FileOutputStream

internal suspend fun installConfig(context: Context, uri: Uri, viewModel: PoliciesViewModel) {
    val manager = PolicyConfig
    val out = manager.getConfigFile(context)
    val tmp = File(out.parent, "tmp.${out.name}")
    val inputStream = context.contentResolver.openInputStream(uri)

    // With a null stream the temporary file is still created, but it stays empty.
    inputStream.use { input ->
        FileOutputStream(tmp).use { output ->
            input?.copyTo(output, 8192)
        }
    }

    val result: Int
    // The limit is 655360 bytes; a file of exactly that size is still applied.
    if (tmp.length() > 640 * 1024) {
        result = 5 // config file is too large
        tmp.delete()
    } else {
        val jsonFromUri = tmp.readText(Charsets.UTF_8)
        result = manager.applyConfig(context, jsonFromUri)
        tmp.delete()
    }

    // 1 means the config was applied
    if (1 == result) {
        viewModel.message.postValue(context.getString(R.string.common_ok))
        AppCore.holder.get().logSink.performAction(PolicyAction.UPDATE_MDM)
    } else {
        viewModel.message.postValue(PolicyConfigUpdater.message(result))
    }
}
