package app.debug

import android.app.Activity

/**
 * Brings the host activity's navigation in line with the restricted-UI flag.
 */
object RestrictUiNavUtils {
    /**
     * The options menu is built again, so items that depend on the restricted-UI flag are shown
     * or hidden according to its new value.
     */
    @JvmStatic
    fun updateVisibility(activity: Activity) {
        activity.invalidateOptionsMenu()
    }
}
