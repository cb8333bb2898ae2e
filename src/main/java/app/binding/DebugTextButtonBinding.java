/*
 * Inflates debug_text_button and finds its title, value line and button once, in the private
 * constructor. Unlike a bind that checks ids, nothing here checks for missing views, so an id
 * absent from the layout leaves its field null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_text_button: a debug row with a title, a value line and a button.
 */
public final class DebugTextButtonBinding {
    public final View root;
    public final TextView textTitle;
    public final TextView textTitle2;
    public final Button textButton;

    private DebugTextButtonBinding(View root) {
        this.root = root;
        this.textTitle = root.findViewById(R.id.text_title);
        this.textTitle2 = root.findViewById(R.id.text_title2);
        this.textButton = root.findViewById(R.id.text_button);
    }

    public View getRoot() {
        return root;
    }

    public static DebugTextButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Inflating with false and then calling addView makes the returned root the row itself.
        // When attach is true, parent must not be null.
        View root = inflater.inflate(R.layout.debug_text_button, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return new DebugTextButtonBinding(root);
    }
}
