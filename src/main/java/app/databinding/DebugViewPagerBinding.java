/*
 * Inflates the debug_view_pager layout without a parent and looks up its toolbar, tab strip and
 * pager once, so callers reach them through fields instead of repeated findViewById calls.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.meldator.vipnetandroidclient.R;

/**
 * View binding of layout debug_view_pager (DebugActivity): a title bar, the tabs and the pages.
 */
public final class DebugViewPagerBinding {
    public final View root;
    public final Toolbar toolbar;
    public final TabLayout tabLayout;
    public final ViewPager2 pager;

    private DebugViewPagerBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.pager = root.findViewById(R.id.pager);
    }

    public View getRoot() {
        return root;
    }

    /**
     * With a null parent, the root gets no layout parameters from a container, and the caller
     * attaches it, for example with setContentView.
     */
    public static DebugViewPagerBinding inflate(LayoutInflater inflater) {
        return new DebugViewPagerBinding(inflater.inflate(R.layout.debug_view_pager, null, false));
    }
}
