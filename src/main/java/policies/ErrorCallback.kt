package policies

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PoliciesFragment's callbacks for the APK and the results: the chosen APK is installed (the
 * install progress shows while it runs); the combined state enables the install and load buttons
 * only while unlocked; each result message is shown as a toast.
 */
class ErrorCallback(private val fragment: PoliciesFragment) :
    ActivityResultCallback<ActivityResult>,
    Consumer<PoliciesFragment.PoliciesInfo>,
    Observer<String> {

    override fun onActivityResult(result: ActivityResult) {
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        val context = fragment.requireContext().applicationContext
        val viewModel = fragment.viewModel
        // installApk posts finished = false when it is done.
        viewModel.finished.value = true
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            installApk(context, uri, viewModel)
        }
    }

    override fun accept(info: PoliciesFragment.PoliciesInfo) {
        fragment.binding.installApk.isEnabled = info.flag
        fragment.binding.loadConfig.isEnabled = info.flag
    }

    override fun onChanged(message: String?) {
        val context = fragment.context
        if (!message.isNullOrEmpty() && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
}
