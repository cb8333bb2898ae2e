package restriction

import android.content.Context

/**
 * Restriction that can be enabled or disabled
 *
 * Restriction represent something that can be enabled or disabled only
 */
abstract class BooleanRestriction(context: Context) : ToggleRestriction(context) {
    /**
     * Enabling the restriction passes disabled = true, which turns the feature off, and disabling
     * passes false.
     */
    final override fun disable(): Boolean = applyRestriction(false)
    final override fun enable(): Boolean = applyRestriction(true)

    abstract fun applyRestriction(disabled: Boolean): Boolean
}
