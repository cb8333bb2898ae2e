package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.attestation.ValidationResponse;
import app.core.NetworkMonitor;
import app.lock.AppLockFragment;
import app.monitor2.StatusAwaiter;
import app.safetynet.SafetyNetResult;
import app.settings2.DeviceIdleMonitor;
import app.statusui.MainStatusFragment2;
import app.ui.AppUpdateActivity;
import applock.settings.AppLockSettingsFragment;
import hostlist.UriHandlerOwner;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.AppLockActivity;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkInfoFragment;

/**
 * Merged callback class: kind picks the body each interface method runs on target. Kinds 5 and 6
 * only carry target (StatusAwaiter reads the expected states, SwitchCallback the view model).
 * Also calls JavaScript functions of the page that shows the policies (js).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CallbackDispatcher implements io.reactivex.functions.Function, io.reactivex.rxjava3.functions.Function,
        io.reactivex.rxjava3.functions.Consumer, Observer<Object>, ActivityResultCallback<ActivityResult>,
        OnSuccessListener<AppUpdateInfo>, UriHandlerOwner, StatusAwaiter.EventSource {

    private static final Logger logger = LoggerFactory.getLogger(CallbackDispatcher.class);

    /** Runs a script in the page, e.g. WebView.evaluateJavascript; without a host calls are only logged. */
    public static volatile java.util.function.Consumer<String> host;

    public final Object target;
    public final int kind;

    public CallbackDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Calls the page function with the string arguments. */
    public static void js(String function, String... args) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append('\'').append(args[i].replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
        }
        script.append(')');
        logger.debug("js: {}", script);
        java.util.function.Consumer<String> h = host;
        if (h != null) {
            h.accept(script.toString());
        }
    }

    /** Kind 4: an idle-mode broadcast maps to the current idle state; kind 7: the attestation reply marks the result. */
    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 4: {
                DeviceIdleMonitor monitor = (DeviceIdleMonitor) target;
                return Boolean.valueOf(monitor.isDeviceIdle());
            }
            case 7: {
                SafetyNetResult result = (SafetyNetResult) target;
                result.setValidSignature(((ValidationResponse) value).isValidSignature());
                return result;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not a mapper");
        }
    }

    /** Kind 25: a network snapshot refreshes the network info screen. */
    @Override
    public void accept(Object value) {
        NetworkInfoFragment fragment = (NetworkInfoFragment) target;
        fragment.updateFromNetwork((NetworkMonitor) value);
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 14: {
                // The lock screen finished: RESULT_OK goes back only to a caller waiting for it.
                AppLockActivity activity = (AppLockActivity) target;
                if (activity.getCallingActivity() != null) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
                return;
            }
            case 15: {
                // Lockout countdown in seconds; null hides it.
                AppLockFragment fragment = (AppLockFragment) target;
                Integer seconds = (Integer) value;
                if (seconds == null) {
                    fragment.binding.countdown.setVisibility(View.GONE);
                    return;
                }
                String countdown = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
                fragment.binding.countdown.setText(fragment.getString(R.string.app_screen_lock_countdown_fmt, countdown));
                fragment.binding.countdown.setVisibility(View.VISIBLE);
                return;
            }
            case 16: {
                // The biometric row is shown only when biometrics can authenticate (BIOMETRIC_SUCCESS = 0).
                AppLockSettingsFragment fragment = (AppLockSettingsFragment) target;
                boolean available = value != null && (Integer) value == 0;
                fragment.binding.contentView.setVisibility(available ? View.VISIBLE : View.GONE);
                fragment.binding.contentView.setEnabled(available);
                return;
            }
            default:
                throw new IllegalStateException("kind " + kind + " is not an observer");
        }
    }

    /** Kind 24: after a required password change, the VPN start is retried. */
    @Override
    public void onActivityResult(ActivityResult result) {
        MainStatusFragment2 fragment = (MainStatusFragment2) target;
        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.turnOnVpn();
        }
    }

    /** Kind 12: an update already downloaded (install status 11) is offered for install. */
    @Override
    public void onSuccess(AppUpdateInfo info) {
        AppUpdateActivity activity = (AppUpdateActivity) target;
        if (info.installStatus() == 11) {
            activity.notifyUserAboutUpdate();
        }
    }
}
