/*
 * Tracks screen state and user activity from screen broadcasts. A static flag starts from the live
 * display state and is then kept current by screen-on and screen-off actions. Every broadcast
 * first records the current network. Screen on triggers an authorization check under policy.
 * Screen off stores the current time in seconds as the last activity and publishes a network
 * monitor. Unlocking (user present) resets that time to 0 and starts the upgrade check service.
 */
package ru.meldator.vipnetandroidclient.broadcast;

import app.network.NetworkEventLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.core.AuthorizationPolicy;
import app.core.NetworkMonitor;

import app.di.AppStartup;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.main.Utils;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;

public class ScreenReceiver extends BroadcastReceiver {
    public static final Logger logger = LoggerFactory.getLogger(ScreenReceiver.class);
    /**
     * This is set once at class load and reads AppStartup.appContext, so that context must exist
     * before the class is first touched.
     */
    public static boolean screenOn = isScreenOn();

    @Inject
    public AppSettings activityTracker;

    public ScreenReceiver() {
        CaltaLioClientApp.getDi().inject(this);
    }

    /**
     * A display counts as on in any state other than STATE_OFF, so a dozing display also makes
     * this true.
     */
    private static boolean isScreenOn() {
        boolean screenOn = false;
        DisplayManager dm = (DisplayManager) AppStartup.appContext.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                screenOn = true;
            }
        }

        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        logger.debug("Screen receiver: {}", action);
        NetworkEventLog.INSTANCE.recordCurrentNetwork(new NetworkMonitor(context));

        if(action.equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            AppStartup.upgradeHelper.isAuthorizationRequired2(AuthorizationPolicy.PolicyMode.USE_POLICY);

        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // The seconds value comes from Utils.currentTimeSec, so it is truncated to whole
            // seconds.
            activityTracker.setLastActiveUser(Utils.currentTimeSec());
            screenOn = false;
            NetworkMonitor.publishInstance(context);

        } else if(action.equals(Intent.ACTION_USER_PRESENT)) {
            // Zero replaces the screen-off timestamp as soon as the user unlocks.
            activityTracker.setLastActiveUser(0);
            context.startService(UpgradeSoftService.Companion.startServiceAction(context, "UpgradeSoftService.CHECK_NEW_UPGRADES_ACTION"));
        }
    }
}
