/*
 * On first access, pelnoTra builds a ViewsTracker and, through GlobalWindowManager's reflective
 * field, replaces the instance's views list with the list ViewListSwapper returns. Any failure is
 * only logged, and the tracker is returned either way.
 */
package pelnotra

import android.util.Log
import android.view.View
import viewspy.GlobalWindowManager
import viewspy.ViewListSwapper
import viewspy.ViewsTracker

object WindowManagerSpy {

    val pelnoTra by lazy {
        val windowManager = ViewsTracker()
        val listenerInvoker = ViewListSwapper(windowManager)
        try {
            val _windowManager = GlobalWindowManager.instance
            if (_windowManager != null) {
                val viewsField = GlobalWindowManager.viewsField
                if (viewsField != null) {
                    val views = viewsField[_windowManager] as ArrayList<View>
                    viewsField[_windowManager] = listenerInvoker.invoke(views)
                }
            }
        } catch (e: Throwable) {
            Log.w(TAG, e)
        }
        windowManager
    }

    private const val TAG = "WindowManagerSpy"
}
