/*
 * Computes the APK checksum on the IO dispatcher and publishes it through checksum as uppercase
 * text split into two-character groups.
 */
package app.routine

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.checksum.ApkChecksum
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoutineControlViewModel : ViewModel() {

    val checksum = MutableLiveData<String>()

    init {
        checksum.value = ""
    }

    internal suspend fun calculateChecksum(context: Context) = withContext(Dispatchers.IO) {
        val cs = StringBuilder()
        // A space follows each odd index, so "a1b2c" becomes "A1 B2 C".
        ApkChecksum.getApkChecksum(context.applicationContext)
            .uppercase(Locale.getDefault())
            .forEachIndexed { index, it ->
                cs.append(it)
                // group the characters in pairs
                if (index % 2 != 0) cs.append(" ")
            }
        // postValue is used because this code runs off the main thread.
        checksum.postValue(cs.toString())
    }
}
