package policies

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PoliciesFragment's callbacks for the policy file: the chosen file is applied as the new config
 * (busy while it runs); the lock state and the config info combine into what the screen shows
 * (editing is open only while unlocked); when the admin dialog closes, the labels are refreshed.
 */
class ResultCallback(private val fragment: PoliciesFragment) :
    ActivityResultCallback<ActivityResult>,
    BiFunction<Boolean, PoliciesFragment.PoliciesInfo, PoliciesFragment.PoliciesInfo>,
    Observer<Boolean> {

    override fun onActivityResult(result: ActivityResult) {
        val uri = result.data?.data
        if (result.resultCode != Activity.RESULT_OK || uri == null) return
        val context = fragment.requireContext().applicationContext
        val viewModel = fragment.viewModel
        viewModel.busy.value = true
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            try {
                installConfig(context, uri, viewModel)
            } finally {
                viewModel.busy.postValue(false)
            }
        }
    }

    override fun apply(unlocked: Boolean, info: PoliciesFragment.PoliciesInfo): PoliciesFragment.PoliciesInfo =
        PoliciesFragment.PoliciesInfo(info.ids, unlocked)

    override fun onChanged(shown: Boolean?) {
        if (shown == false && fragment.view != null) {
            fragment.updatePolicies()
        }
    }
}
