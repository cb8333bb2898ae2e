package binding;

import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * View binding of the version information dialog (layout versions_info): the developer mode
 * switch, the version text and its title.
 */
public final class VersionsInfoBinding {
    public final LinearLayout rootView;
    public final Switch developerModeSwitch;
    public final TextView versionsTextView;
    public final TextView versionsTitleView;

    public VersionsInfoBinding(LinearLayout rootView, Switch developerModeSwitch,
                               TextView versionsTextView, TextView versionsTitleView) {
        this.rootView = rootView;
        this.developerModeSwitch = developerModeSwitch;
        this.versionsTextView = versionsTextView;
        this.versionsTitleView = versionsTitleView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
