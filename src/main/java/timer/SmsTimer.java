package timer;

import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;

import ru.meldator.vipnetandroidclient.R;

/**
 * The SMS resend countdown: each start disables the fragment's resend button (R.id.button_resend)
 * until the countdown ends, so a new code can be asked for only after the wait. A start while the
 * countdown runs begins it again.
 */
public class SmsTimer {
    public static final long RESEND_DELAY_MS = 60_000L;

    private CountDownTimer timer;

    public void startTimer(Fragment fragment) {
        View root = fragment.getView();
        final View resendButton = root == null ? null : root.findViewById(R.id.button_resend);
        if (timer != null) {
            timer.cancel();
        }
        if (resendButton != null) {
            resendButton.setEnabled(false);
        }
        timer = new CountDownTimer(RESEND_DELAY_MS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (resendButton != null) {
                    resendButton.setEnabled(true);
                }
            }
        };
        timer.start();
    }
}
