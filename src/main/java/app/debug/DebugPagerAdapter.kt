package app.debug

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.apk.KnoxLicenseManager
import app.apk.PoliciesManager
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import policies2.PoliciesUtil
import app.state.VpnStatus
import java.util.Objects

class DebugPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    private val pageCount: Int

    /**
     * The page count is fixed here. Later changes to these conditions do not change it.
     */
    init {
        val component = AppInjectorHolder.component() as AppMembersInjector
        Objects.requireNonNull(
            component.appComponent.pagerDependency(),
            "Cannot return null from a non-@Nullable component method"
        )
        val context = Objects.requireNonNull(
            component.appComponent.context(),
            "Cannot return null from a non-@Nullable component method"
        )
        // Later checks run only when the earlier ones pass.
        val isDebugB2bEnabled = PoliciesUtil.isSupportedDevice() &&
            VpnStatus.defaultReady == true &&
            PoliciesManager.knoxEnabled() &&
            KnoxLicenseManager.checkKnoxPermissions(context).isKnoxTrial
        // Five pages only when every check passes. A defaultReady that is not exactly true gives
        // four.
        pageCount = when (isDebugB2bEnabled) {
            true -> 5
            false -> 4
        }
    }

    override fun getItemCount(): Int = pageCount

}
