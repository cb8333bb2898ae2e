/*
 * Shows the native core's traffic statistics text as the screen title of a toolbar page. show()
 * replaces the activity's container with this page and adds it to the back stack, so Back returns
 * to the previous page. core is fetched from the app component in onBindViews, so screenTitle can
 * only be read after that.
 */
package app.debug

import androidx.appcompat.app.AppCompatActivity
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import java.util.Objects
import javax.inject.Inject
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.NativeCore
import ru.meldator.vipnetandroidclient.R

class DebugTrafficStatisticsFragment : ToolbarFragment() {

    companion object {
        private val logger = LoggerFactory.getLogger(DebugTrafficStatisticsFragment::class.java)

        /** Opens the traffic statistics page in the activity's container, on the back stack. */
        @JvmStatic
        fun show(activity: AppCompatActivity) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.container, DebugTrafficStatisticsFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    @Inject
    lateinit var core: NativeCore

    override fun onBindViews() {
        val component = AppInjectorHolder.getInjector() as AppMembersInjector
        // Throws NullPointerException with this message if the component returns null.
        core = Objects.requireNonNull(
            component.appComponent.getCoreSettings(),
            "Cannot return null from a non-@Nullable component method"
        )
    }

    override val titleRes get() = R.string.debug_traffic_statistics_title

    /**
     * Read from the core on every access, so each read gives the current statistics text.
     */
    override val screenTitle: String
        get() = core.trafficStatistics

}
