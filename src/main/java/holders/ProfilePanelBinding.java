package holders;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the drawer's profile panel (the "profile" include of main_navigation_drawer).
 */
public final class ProfilePanelBinding {
    public final FrameLayout root;
    public final LinearLayout panel;
    public final FrameLayout profileInfoPanel;
    public final TextView profileNameView;
    /** Which panel layout the views were bound from. */
    public final int kind;

    public ProfilePanelBinding(FrameLayout root, LinearLayout panel, FrameLayout profileInfoPanel,
            TextView profileNameView, int kind) {
        this.root = root;
        this.panel = panel;
        this.profileInfoPanel = profileInfoPanel;
        this.profileNameView = profileNameView;
        this.kind = kind;
    }
}
