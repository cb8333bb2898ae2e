package viewspy

import android.view.View
import pelnotra.ViewListener
import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners about every window root view added or removed. */
class ViewsTracker {
    val listeners = CopyOnWriteArrayList<ViewListener>()

    fun onViewChanged(view: View?, isAdded: Boolean) {
        for (listener in listeners) {
            listener.onViewChanged(view, isAdded)
        }
    }
}
