/*
 * Installs an APK through the app core's log sink and reports the result to the shared view model
 * by clearing the progress flag and posting a localized success or failure message.
 */
package upgrade

import android.content.Context
import policies2.AppCore
import ru.meldator.vipnetandroidclient.R
import java.io.File

class InstallApkCoroutine(

    private val context: Context,

    private val apkFile: File,

    private val viewModel: KnoxInstallViewModel,

    ) {

    fun run() {
        val installed = AppCore.instance.logSink.installApplication(context, apkFile)
        // Clearing the flag closes UpgradeDialogFragment, which observes it. Because LiveData
        // values are set directly here, run must be called on the main thread.
        viewModel.installProgress.value = false
        if (installed) {
            viewModel.message.value = context.getString(R.string.apk_installed)
        } else {
            viewModel.message.value = context.getString(R.string.apk_install_failed)
        }
    }
}
