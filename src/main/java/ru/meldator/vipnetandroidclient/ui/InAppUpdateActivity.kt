/*
 * Checks for an app update when the screen opens and hands control to the update flow only when an
 * immediate update is possible; in every other case the screen closes. onCreate creates the
 * AppUpdateManager and asks for update info asynchronously. The success listener chooses between
 * launchUpdateFlow and finish, and a failed query is logged and then finishes. launchUpdateFlow
 * starts the flow with request code 8038, and onActivityResult checks that same code, logs any
 * result other than OK and then finishes.
 */
package ru.meldator.vipnetandroidclient.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import app.di3.AppInjectorHolder
import app.di3.AppMembersInjector
import java.util.Objects
import org.slf4j.LoggerFactory
import ru.meldator.vipnetandroidclient.R

class InAppUpdateActivity : AppCompatActivity() {

    @JvmField val logger = LoggerFactory.getLogger(InAppUpdateActivity::class.java)

    lateinit var appUpdateManager: AppUpdateManager

    private companion object {
        const val ZERO = 0
    }

    /**
     * Starts the update flow for a result, with this activity as host. The request code must equal
     * the one checked in onActivityResult. If the intent cannot be sent, the error is only logged
     * and nothing calls finish, so the screen stays open.
     */
    fun launchUpdateFlow(updateInfo: AppUpdateInfo, updateType: Int) {
        try {
            appUpdateManager.startUpdateFlowForResult(updateInfo, updateType, this, 8038)
        } catch (exception: IntentSender.SendIntentException) {
            logger.error("Cannot send intent", exception)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            8038 -> {
                if (resultCode != Activity.RESULT_OK) {
                    logger.error("Update flow failed! Result code: $resultCode")
                }
            }
        }
        // Runs for every request code, so once the flow returns the screen closes whether or not
        // the update went through.
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        Objects.requireNonNull(
                (AppInjectorHolder.injector as AppMembersInjector).appComponent.inAppUpdateDependency(),
                "Cannot return null from a non-@Nullable component method"
        )

        // Assigned before the query listeners are added, because launchUpdateFlow reads this
        // lateinit field when the asynchronous result arrives.
        appUpdateManager = AppUpdateManagerFactory.create(this)

        appUpdateManager.appUpdateInfo
                .addOnSuccessListener { info ->
                    when (info.updateAvailability()) {
                        UpdateAvailability.UPDATE_AVAILABLE -> {
                            when {
                                // Only an available update that also allows the IMMEDIATE type
                                // starts the flow. A flexible-only update, no update, or any other
                                // availability finishes the screen.
                                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                                    launchUpdateFlow(info, AppUpdateType.IMMEDIATE)
                                }

                                else -> finish()
                            }
                        }

                        else -> finish()
                    }
                }
                .addOnFailureListener { e -> logger.error("InAppUpdatePolicy failed", e); finish() }

        setContentView(R.layout.activity_in_app_update)
    }
}
