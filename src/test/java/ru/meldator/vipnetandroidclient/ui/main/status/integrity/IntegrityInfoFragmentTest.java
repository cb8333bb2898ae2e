package ru.meldator.vipnetandroidclient.ui.main.status.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;
import start.KeysInstalled;
import start.Launch;

/** The integrity panel's button explains the integrity results in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class IntegrityInfoFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installedKeysAndAcceptedLicence() throws Exception {
        KeysInstalled.readyDevice();
    }

    @Test
    public void infoButtonShowsTheExplanation() throws Exception {
        FragmentActivity main = (FragmentActivity) Launch.start(new Intent(app, MainActivity.class));
        IntegrityInfoFragment panel = new IntegrityInfoFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        panel.binding.integrityInfoButton.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.integrity_info_dialog_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
