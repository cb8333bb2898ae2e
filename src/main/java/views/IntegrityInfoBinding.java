package views;

import android.view.View;
import android.view.ViewGroup;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout fragment_integrity_info: the warning shown when the device integrity
 * check failed.
 */
public class IntegrityInfoBinding {
    public final View root;
    public final ViewGroup warningLayout;

    protected IntegrityInfoBinding(View root) {
        this.root = root;
        this.warningLayout = root.findViewById(R.id.warning_layout);
    }

    public View getRoot() {
        return root;
    }
}
