/*
 * Ties layout debug_toolbar_text to its toolbar and text view, either by inflating it (inflate) or
 * from a view that already exists (bind). Both paths end in bind, which checks that both views are
 * present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_toolbar_text: a toolbar above a scrolling text, used by the debug
 * text pages (ToolbarFragment, BaseLoaderFragment).
 */
public final class AdminPasswordBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final TextView text;

    public AdminPasswordBinding(LinearLayout root, Toolbar toolbar, TextView text) {
        this.root = root;
        this.toolbar = toolbar;
        this.text = text;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static AdminPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Parent only supplies layout parameters; the view is never attached, so the caller adds
        // getRoot where it is needed.
        View view = inflater.inflate(R.layout.debug_toolbar_text, parent, false);
        return bind(view);
    }

    /**
     * Fails fast: a missing view throws NullPointerException naming the resource id through
     * getResourceName, so a broken layout shows up at binding time rather than at first use. The
     * root must also be a LinearLayout, or the cast throws.
     */
    public static AdminPasswordBinding bind(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.toolbar));
        }
        TextView text = view.findViewById(R.id.text_view);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.text_view));
        }
        return new AdminPasswordBinding((LinearLayout) view, toolbar, text);
    }
}
