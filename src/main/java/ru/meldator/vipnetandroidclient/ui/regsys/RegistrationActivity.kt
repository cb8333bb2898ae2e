package ru.meldator.vipnetandroidclient.ui.regsys

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.registration.RegistrationHost
import app.registration.RegistrationViewModel
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity

/**
 * Registration by phone number and SMS code: entry, phone, SMS and error pages in one
 * navigation host; the pages share the activity's RegistrationViewModel.
 */
class RegistrationActivity : BaseAppLockActivity(), RegistrationHost {

    private val viewModel: RegistrationViewModel by viewModels()
    private lateinit var navHost: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        val existing = supportFragmentManager.findFragmentById(R.id.registration_container)
        navHost = existing as NavHostFragment? ?: NavHostFragment().also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.registration_container, it)
                .setPrimaryNavigationFragment(it)
                .commitNow()
        }
        val navController = navHost.navController
        val provider = navController.navigatorProvider
        val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
        val fragments = provider.getNavigator(FragmentNavigator::class.java)
        for ((id, page) in PAGES) {
            val destination = fragments.createDestination()
            destination.id = id
            destination.className = page.name
            graph.addDestination(destination)
        }
        graph.startDestination = R.id.registrationEntryFragment
        navController.graph = graph
    }

    /** Sends the same phone number again and waits for the SMS code. */
    override fun retryRegistration() {
        LOG.debug("USER: retry registration")
        viewModel.startRegistration()
        navHost.navController.navigate(R.id.registrationSmsFragment)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(RegistrationActivity::class.java)

        private val PAGES = listOf(
            R.id.registrationEntryFragment to RegistrationEntryFragment::class.java,
            R.id.registrationPhoneFragment to RegistrationPhoneFragment::class.java,
            R.id.registrationSmsFragment to RegistrationSmsFragment::class.java,
            R.id.registrationErrorFragment to RegistrationErrorFragment::class.java
        )
    }
}
