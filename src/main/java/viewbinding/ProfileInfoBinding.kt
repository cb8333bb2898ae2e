package viewbinding

import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group

/**
 * View binding of the profile's information panel (inside layout profile, info_panel_container).
 * Kotlin, because ProfileFragment builds it with named arguments.
 */
class ProfileInfoBinding(
    @JvmField val appTasksView: TextView,
    @JvmField val dstCreationTimeGroup: Group,
    @JvmField val dstCreationTimeView: TextView,
    @JvmField val hostIdView: TextView,
    @JvmField val infoScroll: ScrollView,
    @JvmField val lastUpdateTimeGroup: Group,
    @JvmField val lastUpdateTimeView: TextView,
    @JvmField val licenseExpireView: TextView,
    @JvmField val networkNameView: TextView,
    @JvmField val privilegeLevelView: TextView,
    @JvmField val userGroup: Group,
    @JvmField val userView: TextView
)
