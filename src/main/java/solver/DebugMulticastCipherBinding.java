/*
 * Holds the views of the multicast cipher choice: a radio group and its two radio buttons. They
 * are looked up by id once, when bind wraps an already inflated view.
 */
package solver;

import android.view.View;
import android.widget.RadioGroup;

import com.google.android.material.radiobutton.MaterialRadioButton;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_multicast_cipher: the choice of the multicast cipher.
 */
public final class DebugMulticastCipherBinding {
    public final View root;
    public final RadioGroup multicastCipherSelector;
    public final MaterialRadioButton cipherKu;
    public final MaterialRadioButton cipherMa;

    private DebugMulticastCipherBinding(View root) {
        this.root = root;
        // A missing id leaves its field null instead of failing, so users of the binding may see
        // null here.
        this.multicastCipherSelector = root.findViewById(R.id.multicast_cipher_selector);
        this.cipherKu = root.findViewById(R.id.cipher_ku);
        this.cipherMa = root.findViewById(R.id.cipher_ma);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Each call builds a new binding and inflates nothing, so the view passed in must already hold
     * the three ids.
     */
    public static DebugMulticastCipherBinding bind(View view) {
        return new DebugMulticastCipherBinding(view);
    }
}
