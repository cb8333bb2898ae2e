package viewspy

import android.view.View

/**
 * Builds the list that replaces the window manager's view list: the same views, but every add and
 * remove is also reported to the tracker.
 */
class ViewListSwapper(private val tracker: ViewsTracker) {
    fun invoke(views: ArrayList<View>): ArrayList<View> = object : ArrayList<View>(views) {
        override fun add(element: View): Boolean {
            tracker.onViewChanged(element, true)
            return super.add(element)
        }

        override fun removeAt(index: Int): View {
            val removed = super.removeAt(index)
            tracker.onViewChanged(removed, false)
            return removed
        }
    }
}
