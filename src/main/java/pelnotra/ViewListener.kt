/*
 * A single callback that takes a nullable view and an isAdded flag.
 */
package pelnotra

import android.view.View

interface ViewListener {
    fun onViewChanged(view:View?, isAdded:Boolean)
}
