package viewbinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

/**
 * View binding of layout profile (ProfileFragment). Kotlin, because ProfileFragment builds it with
 * named arguments.
 */
class FragmentProfileBinding(
    @JvmField val root: FrameLayout,
    @JvmField val errorPanel: ConstraintLayout,
    @JvmField val hostName: TextView,
    @JvmField val infoPanel: ProfileInfoBinding,
    @JvmField val errorIcon: ImageView,
    @JvmField val errorMessage: TextView,
    @JvmField val progressView: FrameLayout,
    @JvmField val removeKeysButton: MaterialButton,
    @JvmField val toolbar: Toolbar
)
