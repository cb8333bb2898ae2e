/*
 * Base class for screens that must be unlocked first. On each resume it asks the injected
 * AppLockController whether the app is locked and, if so, launches AppLockActivity for a result
 * with the extra "e" set to 1. The result goes back to the controller as a boolean that is true
 * only for RESULT_OK. The controller is fetched in onCreate, so onResume and the launcher callback
 * depend on onCreate having run first.
 */
package ru.meldator.vipnetandroidclient.ui.applock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import java.util.Objects

abstract class BaseAppLockActivity : AppCompatActivity() {

    private lateinit var appLockController: AppLockController

    private val unlockLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                appLockController.onUnlockActivityFinished(result.resultCode == Activity.RESULT_OK)
            }

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        appLockController = Objects.requireNonNull(
                (AppInjectorHolder.getInjector() as AppMembersInjector).appComponent.appLockController,
                "Cannot return null from a non-@Nullable component method"
        )
    }

    override fun onResume() {
        super.onResume()

        // Only an explicit true launches the unlock screen.
        if (appLockController.isLocked() == true) {
            unlockLauncher.launch(
                    Intent(
                            appLockController.context,
                            AppLockActivity::class.java
                    )
                    .putExtra("e", 1)
            )
        }
    }
}
