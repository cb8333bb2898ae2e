package ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of layout host_list: the node list, its empty and wait panels and the toolbar
 * (HostListFragment).
 */
public final class HostListBinding {
    public final FrameLayout root;
    public final RecyclerView hostListView;
    public final LinearLayout notFoundPanel;
    public final Toolbar toolbar;
    public final FrameLayout waitPanel;
    /** Layout variant the binding was built for (2 = host_list). */
    public final int kind;

    public HostListBinding(FrameLayout root, RecyclerView hostListView, LinearLayout notFoundPanel, Toolbar toolbar,
            FrameLayout waitPanel, int kind) {
        this.root = root;
        this.hostListView = hostListView;
        this.notFoundPanel = notFoundPanel;
        this.toolbar = toolbar;
        this.waitPanel = waitPanel;
        this.kind = kind;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
