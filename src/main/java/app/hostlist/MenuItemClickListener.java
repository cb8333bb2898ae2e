/*
 * Toggles the host list between all hosts and coordinators only. It flips the fragment's flag,
 * shows the wait panel, updates the coordinator icon, then re-applies the current search query
 * with the new flag through the view model. It returns true so the click is consumed.
 */
package app.hostlist;

import android.view.MenuItem;

import hostlist.HostListViewModel;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final HostListFragment fragment;

    public MenuItemClickListener(HostListFragment t) {
        this.fragment = t;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        HostListFragment t = fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t, "this$0");
        boolean v = !t.getShowCoordinatorsOnly();
        t.setShowCoordinatorsOnly(v);
        t.showWaitPanel();
        t.updateCoordinatorIcon();
        HostListViewModel viewModel = t.viewModel;
        if (viewModel == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("hostListViewModel");
            throw null;
        }
        viewModel.setFilter(t.getSearchQuery(),
                t.getShowCoordinatorsOnly());
        return true;
    }
}
