/*
 * Fragment base whose stateProperty and nullableStateProperty delegates share one Bundle, restored
 * in onCreate and saved under "_state".
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

open class StatefulFragment : Fragment() {

    /**
     * Keys are property names, so two delegated properties with the same name overwrite each
     * other.
     */
    private val savedState = Bundle()
    final override fun onCreate(bundle: Bundle?) {
        if (bundle != null) {
            savedState.putAll(bundle.getBundle("_state"))
        }
        super.onCreate(bundle)
    }

    fun <T> stateProperty(defaultValue: T): BundleProperty.DefaultProperty<T> {
        return BundleProperty.DefaultProperty(savedState, defaultValue)
    }

    fun <T> nullableStateProperty(): BundleProperty.NullableProperty<T> {
        return BundleProperty.NullableProperty(savedState)
    }
    final override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBundle("_state", savedState)
    }
}
