package profileinfo

import androidx.annotation.StringRes
import ru.meldator.vipnetandroidclient.R

/**
 * The text shown on the profile screen for a key's privilege level.
 */
enum class PrivilegeLabel(@StringRes val labelRes: Int) {
    MIN(R.string.privilege_level_min),
    MEDIUM(R.string.privilege_level_medium),
    MAXIMUM(R.string.privilege_level_maximum),
    SPECIAL(R.string.privilege_level_special),
    UNDEFINED(R.string.privilege_level_undefined)
}
