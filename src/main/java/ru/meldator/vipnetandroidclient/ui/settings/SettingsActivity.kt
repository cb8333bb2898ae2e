package ru.meldator.vipnetandroidclient.ui.settings

import android.os.Bundle
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.debug.DebugFragment
import app.settings.SettingsFragment
import applock.settings.AppLockSettingsFragment
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity

/**
 * The settings screen, with the screen-lock and debug pages it leads to, in one navigation host.
 */
class SettingsActivity : BaseAppLockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val navHost = supportFragmentManager.findFragmentById(R.id.settings_container) as NavHostFragment?
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        val navController = navHost.navController
        val provider = navController.navigatorProvider
        val fragments = provider.getNavigator(FragmentNavigator::class.java)
        val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
        val settings = fragments.createDestination().apply {
            id = R.id.settings_page
            className = SettingsFragment::class.java.name
            putAction(R.id.action_settingsFragment_to_screenLockFragment, NavAction(R.id.screen_lock_page))
            putAction(R.id.action_settingsFragment_to_debugFragment, NavAction(R.id.debug_page))
        }
        graph.addDestination(settings)
        graph.addDestination(fragments.createDestination().apply {
            id = R.id.screen_lock_page
            className = AppLockSettingsFragment::class.java.name
        })
        graph.addDestination(fragments.createDestination().apply {
            id = R.id.debug_page
            className = DebugFragment::class.java.name
        })
        graph.startDestination = R.id.settings_page
        navController.graph = graph
    }
}
