/*
 * Builds the VPN status notification from either a ServiceState or a ConnectionStatus passed
 * through the NotificationFactory interface. A ConnectionStatus sets the message and icon and
 * caches them, with the status itself, in instance fields. A later ServiceState.RUNNING reuses
 * that cached text and icon, while other service states use mapped text and the default icon. The
 * main status read from StatusStore then decides the screen-lock text override and, through
 * addActions, which buttons are attached. Tapping the notification opens LicenseActivity through
 * licensePendingIntent.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import java.util.Objects;

import app.settings2.FeatureFlags;
import app.settings2.NetworkState;
import app.settings2.StatusStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.services.CaltaLioService;
import ru.meldator.vipnetandroidclient.ui.LaunchCaltaLioActivityAuthorized;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockController;
import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import app.connection.ConnectionStatus;
import app.connection.ServiceState;
import app.core.AuthorizationPolicy;
import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.statusui.MainStatusMapper;

/**
 * <p>
 * Notification for VPN Status.
 */
public final class StatusNotification implements NotificationFactory<ConnectionStatus> {
    public static final Logger LOG = LoggerFactory.getLogger(StatusNotification.class);

    public StatusStore vpnStatus;

    public FeatureFlags settings;

    public AppLockController appLockManager;

    public AuthorizationPolicy licensePolicy;

    /**
     * Last ConnectionStatus passed to build, together with its text and icon below; these start as
     * DISCONNECTED, an empty string and the default icon, and only build writes them.
     */
    public ConnectionStatus state = ConnectionStatus.DISCONNECTED;
    public String statusText = "";
    public int statusIcon = R.drawable.ic_notification_status_12;

    /**
     * Pulls all four collaborators from the app-wide injector and fails fast with
     * NullPointerException if any is null; the first requireNonNull only checks that the
     * dependency exists and keeps nothing.
     */
    public StatusNotification() {
        AppMembersInjector injector = (AppMembersInjector) AppInjectorHolder.getInjector();
        Objects.requireNonNull(injector.component.requiredDependency(), "Cannot return null from a non-@Nullable component method");
        StatusStore statusStore = injector.component.statusStore();
        Objects.requireNonNull(statusStore, "Cannot return null from a non-@Nullable component method");
        vpnStatus = statusStore;
        FeatureFlags featureFlags = injector.component.featureFlags();
        Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
        settings = featureFlags;
        AppLockController appLockController = injector.component.appLockController();
        Objects.requireNonNull(appLockController, "Cannot return null from a non-@Nullable component method");
        appLockManager = appLockController;
        AuthorizationPolicy authorizationPolicy = injector.component.authorizationPolicy();
        Objects.requireNonNull(authorizationPolicy, "Cannot return null from a non-@Nullable component method");
        licensePolicy = authorizationPolicy;
    }

    @Override
    public final synchronized <T> Notification build(Context ctx, T parameter) {
        LOG.trace("⎛ Build ← {}.{}", parameter == null ? "null" : parameter.getClass().getSimpleName(), parameter);

        final NotificationCompat.Builder mBuilder = NotificationChannels.createLowPriorityBuilder(ctx);

        String eventText;
        int eventIcon = R.drawable.ic_notification_status_12;
        if (parameter instanceof ServiceState) {
            ServiceState serviceState = (ServiceState) parameter;
            // Example: a ConnectionStatus whose ordinal is 3 caches its text with the full icon; a
            // RUNNING service state afterwards shows that same text and icon, while any other
            // service state leaves the cache untouched.
            if (serviceState == ServiceState.RUNNING) {
                eventText = statusText;
                eventIcon = statusIcon;
            } else {
                eventText = ctx.getString(MainStatusMapper.getStatusResId(serviceState));
            }
        } else if (parameter instanceof ConnectionStatus) {
            ConnectionStatus connectionStatus = (ConnectionStatus) parameter;
            eventText = ctx.getString(connectionStatus.textRes);
            /* The first status keeps the default icon, the fourth one is "full", the rest are "checking" */
            switch (connectionStatus.ordinal()) {
                case 0:                 break;
                case 3:                 eventIcon = R.drawable.ic_notification_status_100; break;
                default:                eventIcon = R.drawable.ic_notification_status_checking; break;
            }
            state = connectionStatus;
            statusText = eventText;
            statusIcon = eventIcon;
        } else {
            LOG.error("Unknown parameter passed: {}", parameter);
            // Returns a bare Notification rather than null, so NotificationType.show still posts
            // it; the cached fields stay unchanged.
            return new Notification();
        }

        // The lock override and the actions use the stored main status, not the parameter, so a
        // ConnectionStatus update still reflects whether the app is locked.
        ServiceState mainStatus = vpnStatus.getMainStatus();
        if (mainStatus == ServiceState.READY && appLockManager.isLocked()) {
            eventText = ctx.getString(R.string.app_screen_lock_notification_enable);
        }

        if (!settings.isUiRestricted()) {
            addActions(ctx, mBuilder, mainStatus, state);
        }

        final String messageText = eventText;
        LOG.trace("⎝ Build {} → {}", parameter, messageText);

        mBuilder.setSmallIcon(eventIcon);
        /* Main icon, display in expanded mode */
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher));
        mBuilder.setColor(ctx.getResources().getColor(R.color.notification_icon, null));
        // When debug mode is off, the format still appends a space after the app name.
        mBuilder.setContentTitle(String.format("%s %s"
                    , ctx.getString(R.string.app_name)
                    , settings.isDebugModeEnabled() ? "4.0.0.141" : ""
            ));
        mBuilder.setContentText(messageText);
        mBuilder.setTicker(messageText);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(messageText);
        mBuilder.setStyle(bigTextStyle);
        mBuilder.setCategory("status");
        // -1 equals NotificationCompat.PRIORITY_LOW, which only takes effect on systems that rank
        // notifications by priority rather than by channel importance.
        mBuilder.setPriority(-1);
        // Public visibility lets the full status text appear on the lock screen.
        mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        /* Expand intent, show when press icon in notification bar */
        mBuilder.setContentIntent(licensePendingIntent(ctx));

        /* Build and return */
        return mBuilder.build();
    }

    /***
     * @return The intent to lounch the license activity.  It's passed to the notifications as contentIntent.
     */
    public final PendingIntent licensePendingIntent(Context context) {
        // From API S every PendingIntent must declare its mutability, so MUTABLE is added there;
        // with UPDATE_CURRENT the same request-code-0 PendingIntent is reused and refreshed each
        // time the notification is rebuilt.
        int flags;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getActivity(context,
                0,
                new Intent(context, LicenseActivity.class),
                flags
        );
    }

    /**
     * Action with no icon that opens LicenseActivity, the same target as tapping the notification
     * body.
     */
    public final NotificationCompat.Action openAction(Context context) {
        LOG.trace("⎜ Add Open action");
        return new NotificationCompat.Action(0,
                context.getString(R.string.main_action_open),
                licensePendingIntent(context));
    }

    /**
     * Chooses buttons from the main status ordinal: ordinal 7 gets Open or Enable, and ordinal 9
     * gets Check and Disable. Every other case, including ordinal 9 while the state is still
     * INITIALIZING, falls back to the single Open action through the used flag.
     */
    public final void addActions(Context ctx, NotificationCompat.Builder mBuilder, ServiceState mainStatus, ConnectionStatus state) {
        boolean used = false;
        /* Actions depend on the position of the main service state */
        switch (mainStatus.ordinal()) {

            case 7:
                used = true;

                // Enable is offered only when the app is unlocked and the policy does not demand
                // authorization; otherwise the user gets the Open action instead.
                if (appLockManager.isLocked() || licensePolicy.isAuthorizationRequired2(AuthorizationPolicy.PolicyMode.USE_POLICY)) {
                    mBuilder.addAction(openAction(ctx));
                } else {
                    LOG.trace("⎜ Add Enable action");
                    // CANCEL_CURRENT voids the PendingIntent from any earlier build of this
                    // notification, so only the button from the latest build still works.
                    PendingIntent startIntent = PendingIntent.getActivity(ctx,
                            0,
                            new Intent(ctx, LaunchCaltaLioActivityAuthorized.class),
                            PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
                    );
                    mBuilder.addAction(new NotificationCompat.Action(0
                            , ctx.getString(R.string.main_action_turn_on)
                            , startIntent));
                }
                break;

            case 9:
                // Breaking before setting used means the Open fallback is added instead of Check
                // and Disable.
                if (state == ConnectionStatus.INITIALIZING) {
                    break;
                }
                used = true;

                // Check is hidden when there is no network or a check is already running; Disable
                // is added in either case.
                if (NetworkState.isConnected(ctx) && state != ConnectionStatus.CHECKING) {
                    LOG.trace("⎜ Add Check action");
                    // Check and Disable both use request code 0 for the same service, but their
                    // intent actions differ, so Android keeps them as separate PendingIntents and
                    // cancelling one does not void the other.
                    final PendingIntent checkIntent = PendingIntent.getService(ctx,
                            0,
                            CaltaLioService.createIntent(ctx, "vipnetandroidclient.intent.action.CHECK_CONNECTION"),
                            PendingIntent.FLAG_CANCEL_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE
                    );
                    mBuilder.addAction(new NotificationCompat.Action(0
                            , ctx.getString(R.string.main_action_check)
                            , checkIntent));
                }

                LOG.trace("⎜ Add Disable action");
                final Intent stopIntent = CaltaLioService.createIntent(ctx, "vipnetandroidclient.intent.action.STOP_VPN");
                // Marks the stop as user-initiated for whatever handles the service intent.
                stopIntent.putExtra("source", "by user");

                final PendingIntent disableIntent = PendingIntent.getService(ctx,
                        0,
                        stopIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
                );

                mBuilder.addAction(new NotificationCompat.Action(0
                        , ctx.getString(R.string.main_action_turn_off)
                        , disableIntent));

                break;

            default:
                break;
        }
        if (!used) {
            mBuilder.addAction(openAction(ctx));
        }
    }
}
