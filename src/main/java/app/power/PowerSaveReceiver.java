/*
 * Broadcast receiver that, for any received intent, reads whether the device is in power save mode
 * and posts a sticky PowerSaveEvent carrying that flag and the localized warning text through
 * Analytics.getInstance().
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.key.Analytics;

import ru.meldator.vipnetandroidclient.R;

import app.audit.PowerSaveEvent;

public final class PowerSaveReceiver extends BroadcastReceiver {
    public static final Logger LOG = LoggerFactory.getLogger(PowerSaveReceiver.class);

    public final void postPowerSaveEvent(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Stays false when the PowerManager service is unavailable, so an event is still posted
        // with the mode reported as off.
        boolean isMode = false;
        if (powerManager == null) {
            LOG.error("Failed to get PowerManager");
        } else {
            isMode = powerManager.isPowerSaveMode();
        }

        LOG.debug("Post power save event. State: {}", isMode);

        String messageText = context.getString(R.string.power_save_warning);
        Analytics.getInstance().postSticky(new PowerSaveEvent(isMode, messageText));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        postPowerSaveEvent(context);
    }
}
