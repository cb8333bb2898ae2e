/*
 * Ties the auto-scroller to a ListView, which is both the touch target and the list that the base
 * class scrolls through listView.
 */
package list.autoscroll;

import android.widget.ListView;

import androidx.annotation.NonNull;

public final class ListViewAutoScroller extends AbsAutoScroller {

    public final ListView listView;

    public ListViewAutoScroller(@NonNull ListView listView) {
        super(listView);
        this.listView = listView;
    }
}
