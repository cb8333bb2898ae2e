/*
 * Serves as the base for one debug setting row. It inflates the row layout, and once the view
 * exists it takes the settings object from the app component, shows the subclass's title, and
 * wires a click to select and a long click to reset. After a value changes, refreshBackground
 * repaints the row as overridden or normal and then has the subclass redraw its value. binding is
 * set in onCreateView and prefs in onViewCreated, so neither may be read earlier.
 */
package app.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.debugbinding.CoreSettingBinding
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import java.util.Objects
import javax.inject.Inject
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroid.core.AppSettings
import ru.meldator.vipnetandroidclient.R

abstract class BaseCoreSettingFragment : IntValueDialogFragment() {

    companion object {
        private val logger by lazy { LoggerFactory.getLogger(BaseCoreSettingFragment::class.java) }

        @JvmStatic
        fun applyBackground(context: Context, view: View, isOverridden: Boolean) {
            val color = when {
                isOverridden -> R.drawable.overriden_background
                else -> R.drawable.normal_background
            }
            view.background = ContextCompat.getDrawable(context, color)
        }
    }

    @Inject
    lateinit var prefs: AppSettings

    lateinit var binding: CoreSettingBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CoreSettingBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Settings come from the app component.
        val component = AppInjectorHolder.getInjector() as AppMembersInjector
        // If the component returns null, requireNonNull throws NullPointerException with this
        // message.
        prefs = Objects.requireNonNull(
            component.appComponent.getCoreApi(),
            "Cannot return null from a non-@Nullable component method"
        )
        binding.title.text = getSettingTitle()
        refreshBackground()
        binding.row.setOnClickListener {
            onSettingSelected()
        }
        binding.row.setOnLongClickListener {
            onSettingReset()
            // Returning true consumes the long press, so the row's click listener does not also
            // run.
            true
        }
    }

    /**
     * Value listeners call this after saving a new value, so the background and then the shown
     * value match the stored setting.
     */
    fun refreshBackground() {
        val context = requireContext()
        applyBackground(context, binding.row, isBackgroundOverridden())
        updateSetting()
    }


    /** A click on the row: the setting's select action (a toggle for on/off settings). */
    fun toggleValue() = onSettingSelected()
    protected abstract fun getSettingTitle(): String
    protected abstract fun onSettingReset()
    protected abstract fun onSettingSelected()

    abstract fun updateSetting()

    protected abstract fun isBackgroundOverridden(): Boolean
}
