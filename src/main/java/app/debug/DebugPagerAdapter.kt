/*
 * Supplies the debug screen's tab pages to a ViewPager2 host: four fixed pages, plus a policies
 * page when a chain of device checks passes. The page count is computed once at construction, so a
 * later change in any check only shows up with a new adapter. titles always holds five entries,
 * whatever the page count.
 */
package app.debug

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.apk.KnoxLicenseManager
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import policies2.PoliciesUtil
import app.state.VpnStatus
import java.util.Objects
import androidx.fragment.app.Fragment
import policies.PoliciesFragment
import ru.meldator.vipnetandroidclient.R

class DebugPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    /**
     * Set once in init, to 4 or 5.
     */
    private val pageCount: Int

    /**
     * Tab titles by page position: settings, logging, diagnostics, tests and, on Knox devices,
     * policies.
     */
    val titles: Array<String> = arrayOf(
        fa.getString(R.string.debug_tab_settings),
        fa.getString(R.string.debug_tab_logging),
        fa.getString(R.string.debug_tab_diagnostics),
        fa.getString(R.string.debug_tab_test),
        fa.getString(R.string.debug_tab_policies)
    )

    init {
        val component = AppInjectorHolder.getInjector() as AppMembersInjector
        Objects.requireNonNull(
            component.appComponent.getAppPaths(),
            "Cannot return null from a non-@Nullable component method"
        )
        val context = Objects.requireNonNull(
            component.appComponent.getContext(),
            "Cannot return null from a non-@Nullable component method"
        )
        // Later checks run only when the earlier ones pass.
        val isDebugB2bEnabled = PoliciesUtil.isSupportedDevice() &&
            VpnStatus.defaultReady == true &&
            KnoxLicenseManager.getInstance(context).checkKnoxPermissions() &&
            KnoxLicenseManager.getInstance(context).isKnoxTrial
        // For example, on a supported device with the VPN ready and Knox permissions granted but
        // no trial, the chain is false, so there are 4 pages and no policies tab.
        pageCount = when (isDebugB2bEnabled) {
            true -> 5
            false -> 4
        }
    }

    override fun getItemCount(): Int = pageCount

    /**
     * Positions 0 to 3 are fixed; position 4 exists only when pageCount is 5, and any position
     * above 3 gets the policies page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> DebugFragment()
        1 -> LoggingFragment()
        2 -> DiagnosticsFragment()
        3 -> DebugPageTestFragment()
        else -> PoliciesFragment()
    }

}
