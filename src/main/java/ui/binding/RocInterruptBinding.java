/*
 * Wraps an already inflated roc_interrupt root and looks up its cancel and interrupt buttons once,
 * in the constructor. Callers then read them as final fields. bind is the only way to build one.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of R.layout.roc_interrupt (the roll-out-center interrupt screen).
 */
public final class RocInterruptBinding {
    public final LinearLayout root;
    public final Button rocCancelButton;
    public final Button rocInterruptButton;

    private RocInterruptBinding(LinearLayout root) {
        this.root = root;
        this.rocCancelButton = root.findViewById(R.id.roc_cancel_button);
        this.rocInterruptButton = root.findViewById(R.id.roc_interrupt_button);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static RocInterruptBinding bind(View view) {
        // The cast throws ClassCastException unless the view passed in is a LinearLayout.
        return new RocInterruptBinding((LinearLayout) view);
    }
}
