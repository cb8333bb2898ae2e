package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds a view by id among the direct children of a root view, searching each child's subtree in
 * order (the lookup generated view bindings use). Returns null when the root is not a ViewGroup or
 * no child holds the id.
 */
public final class ViewLookup {
    private ViewLookup() {
    }

    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        int childCount = rootViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
