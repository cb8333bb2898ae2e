/*
 * Wraps one inflated debug_core_setting row. inflate builds the view tree, looks up the title, row
 * and value views by id, and keeps them with the root so callers can fill the row without further
 * lookups; getRoot hands back the outer frame.
 */
package app.debugbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_core_setting: one core setting row (title and value) of the debug
 * core setting pages (BaseCoreSettingFragment).
 */
public final class CoreSettingBinding {
    public final FrameLayout root;
    public final TextView title;
    public final LinearLayout row;
    public final TextView value;

    public CoreSettingBinding(FrameLayout root, TextView title, LinearLayout row, TextView value) {
        this.root = root;
        this.title = title;
        this.row = row;
        this.value = value;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static CoreSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached but passes the parent, so the parent's layout params still apply;
        // the view is then added by hand, and a null parent with attachToParent true fails at
        // addView.
        View view = inflater.inflate(R.layout.debug_core_setting, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        TextView title = view.findViewById(R.id.setting_title);
        LinearLayout row = view.findViewById(R.id.setting_row);
        TextView value = view.findViewById(R.id.setting_value);
        if (title == null || row == null || value == null) {
            throw new NullPointerException("Missing required view in debug_core_setting");
        }
        // The layout's root view must be a FrameLayout, or this cast throws ClassCastException.
        return new CoreSettingBinding((FrameLayout) view, title, row, value);
    }
}
