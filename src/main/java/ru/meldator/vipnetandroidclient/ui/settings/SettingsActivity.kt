/*
 * The settings screen is a navigation graph built in code with two destinations. The settings page
 * is the SettingsFragment fragment and is where the graph starts. The debug page is an activity
 * destination that launches DebugActivity. An action on the settings page leads from the first to
 * the second.
 */
package ru.meldator.vipnetandroidclient.ui.settings

import android.content.ComponentName
import android.os.Bundle
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavAction
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.settings.SettingsFragment
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity
import ru.meldator.vipnetandroidclient.ui.debug.DebugActivity

/**
 * The settings screen in a navigation host; its debug entry leads to the debug pages (DebugActivity,
 * the DiagnosticsHost that DebugFragment needs). The screen-lock row opens AppLockActivity itself.
 */
class SettingsActivity : BaseAppLockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Reuses the host restored after recreation. Otherwise commitNow attaches a new one at
        // once so that navController is ready below.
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
            // The action is registered on the settings destination, so navigating by this action
            // id works only while the settings page is current.
            putAction(R.id.action_settingsFragment_to_debugFragment, NavAction(R.id.debug_page))
        }
        graph.addDestination(settings)
        // An ActivityNavigator destination, so following the action starts DebugActivity as its
        // own activity rather than swapping a fragment in settings_container.
        graph.addDestination(provider.getNavigator(ActivityNavigator::class.java).createDestination().apply {
            id = R.id.debug_page
            setComponentName(ComponentName(this@SettingsActivity, DebugActivity::class.java))
        })
        graph.startDestination = R.id.settings_page
        // Setting the graph shows the start destination, the settings page, in the host.
        navController.graph = graph
    }
}
