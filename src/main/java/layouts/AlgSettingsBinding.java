package layouts;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of R.layout.fragment_app_lock_type_chooser: the root and the password and PIN
 * entries. The last constructor argument is the layout variant number the caller passes.
 */
public final class AlgSettingsBinding {
    public final LinearLayout root;
    public final View passwordLayout;
    public final View pinLayout;
    public final int variant;

    public AlgSettingsBinding(LinearLayout root, View passwordLayout, View pinLayout, int variant) {
        this.root = root;
        this.passwordLayout = passwordLayout;
        this.pinLayout = pinLayout;
        this.variant = variant;
    }
}
