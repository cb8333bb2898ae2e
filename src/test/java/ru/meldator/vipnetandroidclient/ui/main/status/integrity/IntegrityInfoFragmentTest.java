package ru.meldator.vipnetandroidclient.ui.main.status.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.state.VpnStatus;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.KeysInstalled;
import start.Launch;

/**
 * The device-integrity checks that the app runs from its start (su, Magisk, Knox warranty bit; SafetyNet, which
 * can't be reached here) reach the main screen: a status that is not ready shows the warning panel and the
 * "device compromised" notification, and the panel's button explains them in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrityInfoFragmentTest {
    private static final int INTEGRITY_WARNING_ID = 1007;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        KeysInstalled.readyDevice();
    }

    @Test
    public void theAppsOwnChecksReachTheWarningPanelAndItsExplanation() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        for (int i = 0; i < 200 && (VpnStatus.defaultTunnel == null || VpnStatus.defaultKeys == null
                || VpnStatus.defaultReady == null); i++) {
            Thread.sleep(50); // the checks run shell commands off the main thread, and report on it
            ShadowLooper.idleMainLooper();
        }
        boolean compromised = !VpnStatus.updates.getValue().ready; // on a host with su: compromised
        assertEquals(compromised, main.findViewById(R.id.warning_layout).getVisibility() == View.VISIBLE);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(compromised, Shadows.shadowOf(notifications).getNotification(INTEGRITY_WARNING_ID) != null);

        main.findViewById(R.id.integrity_info_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.integrity_info_dialog_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        main.findViewById(R.id.integrity_info_button).performClick(); // a second tap while it is open
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntegrityInfoFragment.IntegrityInfoDialog).count());
    }
}
