/*
 * Stores the multicast cipher chosen in the debug selector and, when a core instance is available,
 * applies it at once.
 */
package app.debug;

import android.widget.RadioGroup;

import ru.meldator.vipnetandroid.core.AppSettings;
import ru.meldator.vipnetandroid.core.NativeCore;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.debug.DebugMulticastCipherFragment;

public final class CipherCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final DebugMulticastCipherFragment fragment;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        DebugMulticastCipherFragment fragment = this.fragment;
        var binding = fragment.binding;
        NativeCore.MulticastCipher cipher;
        // Only the cipher_ku button selects KUZNYECHIK; any other state of the group, including no
        // selection, selects MAGMA.
        if (((RadioGroup) binding.multicastCipherSelector).getCheckedRadioButtonId() == R.id.cipher_ku) {
            cipher = NativeCore.MulticastCipher.KUZNYECHIK;
        } else {
            cipher = NativeCore.MulticastCipher.MAGMA;
        }
        fragment.logger.debug("USER: multicast cipher to {}", Integer.valueOf(cipher.code));
        AppSettings prefs = fragment.iplirPrefs;
        // The numeric cipher code is saved under "multicastCipher" with apply, which writes to
        // disk asynchronously.
        prefs.prefs.edit().putInt("multicastCipher", cipher.code).apply();
        AppSettings.log.debug("MulticastCipher: {}", Integer.valueOf(cipher.code));
        NativeCore core = AppSettings.core;
        // When the static core is null, only the stored preference changes here.
        if (core != null) {
            core.selectMulticastCipher(cipher);
        }
    }

    public CipherCheckedListener(DebugMulticastCipherFragment fragment) {
        this.fragment = fragment;
    }
}
