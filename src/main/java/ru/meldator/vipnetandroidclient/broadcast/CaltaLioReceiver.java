/*
 * Handles three system broadcasts after the base receiver has logged the action. Boot completion
 * is ignored. A time zone change reconfigures logging and stores the new zone, but only when the
 * zone differs from the stored one. Shutdown stops the VPN if the main service state is active,
 * and first records that the device shutdown caused the stop. The four dependencies are injected
 * in the constructor from the application graph, so they are ready before onReceive runs.
 */
package ru.meldator.vipnetandroidclient.broadcast;

import android.content.Context;
import android.content.Intent;

import app.connection.ServiceState;
import app.core.ActionLoggingReceiver;
import app.core.PreferencesStore;
import app.di.VpnController;
import app.logging.LoggingConfigurator;
import app.settings2.StatusStore;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

public class CaltaLioReceiver extends ActionLoggingReceiver {
    public static final Logger logger = LoggerFactory.getLogger(CaltaLioReceiver.class);

    @Inject
    public LoggingConfigurator timeZoneHandler;
    @Inject
    public StatusStore configStore;
    @Inject
    public VpnController shutdownHandler;
    @Inject
    public PreferencesStore settings;

    public CaltaLioReceiver() {
        CaltaLioClientApp.getDi().inject(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final String action = intent.getAction();
        logger.debug("Receive action {}", action);
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                //Nothing to do
                break;

            case Intent.ACTION_TIMEZONE_CHANGED: {
                String timeZone = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
                if (timeZone != null) {
                    logger.debug("Time zone changed: {}", timeZone);
                    // With no zone stored, the null default makes equals false, so the first
                    // change always reconfigures. A repeated broadcast for the same zone does
                    // nothing.
                    if (!timeZone.equals(settings.getTimeZone(null))) {
                        timeZoneHandler.reconfigure();
                        settings.setTimeZone(timeZone);
                        logger.debug("Reconfigured logging for new time zone");
                    }
                }
                break;
            }

            case Intent.ACTION_SHUTDOWN:
                ServiceState serviceState = configStore.getMainStatus();
                if (ServiceState.isActive(serviceState)) {
                    // The shutdown flag is written before stopVpn, so it is already set while the
                    // stop runs. If the service is not active, neither step happens.
                    settings.setShutdownDevicePreference(true);
                    shutdownHandler.stopVpn();
                }
                break;

            default:
                logger.error("Unknown action {}", action);
        }
    }
}
