package app.settings2;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection.ServiceState;
import app.monitor2.StatusChangedEvent;

/**
 * Persisted service state with change notifications.
 *
 * Stores current main status, DST creation time, permanent error flag,
 * VPN connection pending state, and user traffic timeout state in
 * preferences ("StatusPreferences").
 */
public final class StatusStore {
    public static final Logger logger = LoggerFactory.getLogger(StatusStore.class);
    public final h7.a_2 prefs;
    public AppPaths config;
    public com.jakewharton.rxrelay2.BehaviorRelay<StatusChangedEvent> statusChanges = com.jakewharton.rxrelay2.BehaviorRelay.create();
    public com.jakewharton.rxrelay2.PublishRelay<ServiceState> mainStatusSubject = com.jakewharton.rxrelay2.PublishRelay.create();

    /**
     * nanoTime is monotonic, so wall-clock changes do not affect the elapsed times logged between
     * status changes.
     */
    public long lastChangeNanos = System.nanoTime();
    public long changeCount = 0;

    public StatusStore(Context context, AppPaths config)
    {
        h7.b_2 builder = new h7.b_2(context);
        builder.j = "StatusPreferences";
        prefs = (h7.a_2) builder.a();
        this.config = config;
    }

    /**
     * An unparseable stored name is removed, so it is logged only once, and EMPTY is returned.
     */
    public ServiceState getPreviousStatus() {
        String statusName = prefs.getString("previousMainStatus", ServiceState.EMPTY.name());
        try {
            return ServiceState.valueOf(statusName);
        } catch (Exception e) {
            logger.error("Unknown status: {}", statusName, e);
            h7.c_2 editor = (h7.c_2) prefs.edit();
            editor.h("previousMainStatus");
            editor.apply();
            return ServiceState.EMPTY;
        }
    }

    /**
     * Unlike getPreviousStatus, a bad stored value is left in place and is logged again on every
     * call.
     */
    /** Same as getMainStatus(). */
    public ServiceState getState() {
        return getMainStatus();
    }

    /** True while the VPN runs or is suspended. */
    public boolean isOnline() {
        return ServiceState.isRunningOrSuspended(getMainStatus());
    }

    /** Name of the main status, for the logs. */
    public String getStatusName() {
        return getMainStatus().name();
    }

    public ServiceState getMainStatus() {
        ServiceState status;
        String statusName = prefs.getString("mainStatus", ServiceState.EMPTY.name());
        try {
            status = ServiceState.valueOf(statusName);
        } catch (Exception e) {
            status = ServiceState.EMPTY;
            logger.error("Unknown status: {}", statusName, e);
        }
        return status;
    }

    /** Update DST creation timestamp in preferences. */
    public void setDstCreationTime(long value) {
        // Written with apply(), unlike the other setters here, which block on commit().
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.e("dstCreationTime", value);
        editor.apply();
    }

    /** Update permanent error flag in preferences (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void setPermanentError(boolean isPermanentError) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.b("permanentError", isPermanentError);
        editor.commit();
    }

    /** Store permanent error message in preferences (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void setPermanentErrorMessage(String value) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.putString("permanentErrorMessage", value);
        editor.commit();
    }

    /** Save current main status for later restoration (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void storePreviousStatus(ServiceState previousStatus) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.putString("previousMainStatus", previousStatus.name());
        editor.commit();
    }

    /** Same as setStatus. */
    public void setServiceState(ServiceState status) {
        setStatus(status);
    }

    /**
     * Setting the same status twice is ignored, except UNKNOWN, which is resolved again against
     * the required files each time.
     */
    public void setStatus(ServiceState status) {
        ServiceState oldStatus = getMainStatus();
        if (oldStatus == status && oldStatus != ServiceState.UNKNOWN) {
            logger.warn("Duplicate status set to " + status);
            return;
        }
        // The old status is saved when entering RECONFIGURING or DELAYED_START, or when leaving
        // FINISHING. This happens before UNKNOWN is resolved below.
        if (status == ServiceState.RECONFIGURING || status == ServiceState.DELAYED_START
                || oldStatus == ServiceState.FINISHING) {
            logger.warn("Write previous status {}", oldStatus);
            storePreviousStatus(oldStatus);
        }
        if (status == ServiceState.UNKNOWN) {
            // UNKNOWN is never stored. It becomes READY when the required files exist, and NO_DST
            // otherwise.
            status = config.checkRequiredFiles() ? ServiceState.READY : ServiceState.NO_DST;
        }
        // Entering NO_DST clears the creation time, the permanent error flag and the error
        // message.
        if (status == ServiceState.NO_DST) {
            setDstCreationTime(0);
            setPermanentError(false);
            setPermanentErrorMessage(null);
        }
        // Committed before listeners are notified, so getMainStatus called from a listener already
        // sees the new status.
        storeMainStatus(status);
        long nowNanos = System.nanoTime();
        // Formats mm:ss.mmm: for example, 83456 ms elapsed gives "01:23.456". Past 99 minutes the
        // minutes field widens.
        long elapsedMs = (nowNanos - lastChangeNanos) / 1000000;
        long ss = elapsedMs / 1000;
        String time = String.format(Locale.US, "%02d:%02d.%03d", ss / 60, ss % 60, elapsedMs % 1000);
        lastChangeNanos = nowNanos;
        ++changeCount;

        String debugInfo = "";
        logger.info("Status change #{}: {} {} → {}{}", changeCount, time, oldStatus.name(), status.name(), debugInfo);
        // The event carries both new and old status. Duplicate sets returned early above send no
        // event.
        statusChanges.accept(new StatusChangedEvent(status, oldStatus));
    }

    /** Persist main status to preferences (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void storeMainStatus(ServiceState status) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.putString("mainStatus", status.name());
        editor.commit();
    }

    /** Persist user-traffic-timeout flag to preferences (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void setUserTrafficTimeout(boolean userTrafficTimeout) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.b("userTrafficTimeout", userTrafficTimeout);
        editor.commit();
    }

    /** Persist VPN connection pending flag to preferences (synchronous). */
    @SuppressLint("ApplySharedPref")
    public void setVpnConnectionPending(boolean vpnConnectionPending) {
        h7.c_2 editor = (h7.c_2) prefs.edit();
        editor.b("vpnConnectionPending", vpnConnectionPending);
        editor.commit();
    }

    /** Marks that stopping the VPN was requested (by the user-traffic timeout). */
    @SuppressLint("ApplySharedPref")
    public void setStopRequested(boolean stopRequested) {
        prefs.edit().putBoolean("stopRequested", stopRequested).commit();
    }

    /** Marks the VPN as paused or resumed. */
    @SuppressLint("ApplySharedPref")
    public void setPaused(boolean paused) {
        prefs.edit().putBoolean("paused", paused).commit();
    }

    public io.reactivex.Observable<StatusChangedEvent> observeStatusChanges() {
        return statusChanges.serialize().share();
    }

    /** Returns the DST profile creation timestamp, or 0 if none recorded. */
    public long getDstCreationTime() {
        return prefs.getLong("dstCreationTime", 0);
    }

    /** Returns true if a permanent error has been recorded for the current DST. */
    public boolean hasPermanentError() {
        return prefs.getBoolean("permanentError", false);
    }

    /** True if the service is either running or suspended. */
    public boolean isReadyState() {
        return ServiceState.isRunningOrSuspended(getMainStatus());
    }

    /** True if the service is in an active (non-terminal) state. */
    public boolean isNoDstState() {
        return ServiceState.isActive(getMainStatus());
    }

    /**
     * Defaults to true when no value has ever been stored.
     */
    public boolean isVpnConnectionPending() {
        return prefs.getBoolean("vpnConnectionPending", true);
    }

    public ServiceState getPreviousMainStatus() {
        return getPreviousStatus();
    }
}
