/*
 * Adds the multicast cipher fragment to a bare activity and checks its two radio buttons.
 * Kuznyechik is checked at start, and each click writes the chosen cipher code into the core
 * settings' preferences under multicastCipher.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.di3.AppInjectorHolder;
import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.debug.DebugMulticastCipherFragment;

/** The multicast cipher row: Kuznyechik is preselected, choosing Magma stores cipher code 1. */
@RunWith(RobolectricTestRunner.class)
public class CipherCheckedListenerTest {
    @Test
    public void choosingMagmaStoresItsCode() {
        AppInjectorHolder.instance = null; // a fresh process has no injector yet (Robolectric keeps statics)
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        DebugMulticastCipherFragment fragment = new DebugMulticastCipherFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppSettings settings = CaltaLioClientApp.getDi().getCoreApi();

        assertTrue(((RadioButton) fragment.requireView().findViewById(R.id.cipher_ku)).isChecked());
        fragment.requireView().findViewById(R.id.cipher_ma).performClick();
        // Magma must be stored as 1; with default 0, the check would fail if nothing had been
        // written.
        assertEquals(1, settings.prefs.getInt("multicastCipher", 0));
        fragment.requireView().findViewById(R.id.cipher_ku).performClick();
        // The default here is -1, so a missing key fails rather than passing as Kuznyechik's code
        // 0.
        assertEquals(0, settings.prefs.getInt("multicastCipher", -1));
    }
}
