/*
 * Binds the info_log page, whose root view is the scroll view that holds the log text. inflate
 * builds the tree, optionally attaches it, and passes the root to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout info_log: a log text inside a scroll view.
 */
public final class LogBinding {
    public final ScrollView root;
    public final ScrollView scroll;
    public final TextView text;

    private LogBinding(ScrollView root) {
        this.root = root;
        // root and scroll are the same ScrollView, so scrolling either one moves the log.
        this.scroll = root;
        this.text = root.findViewById(R.id.text);
    }

    public static LogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.info_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LogBinding bind(View root) {
        // The root must be a ScrollView, as info_log's root is. Any other view makes this cast
        // throw ClassCastException.
        return new LogBinding((ScrollView) root);
    }

    public ScrollView getRoot() {
        return root;
    }
}
