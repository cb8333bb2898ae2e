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
        // The flag is toggled and the UI updated before the view model refilters with the current
        // query and the new flag value.
        HostListFragment t = fragment;
        ia.f_2<Object>[] c = HostListFragment.propertyDelegates;
        j5.e_2.i(t, "this$0");
        boolean v = !t.getShowCoordinatorsOnly();
        t.showCoordinatorsOnly.setValue(c[2], v);
        t.showWaitPanel();
        t.updateCoordinatorIcon();
        HostListViewModel viewModel = t.viewModel;
        // The view model must be set before the menu is used; otherwise this ends in a
        // NullPointerException from throw null.
        if (viewModel == null) {
            j5.e_2.t("hostListViewModel");
            throw null;
        }
        viewModel.setFilter(t.getSearchQuery(),
                t.getShowCoordinatorsOnly());
        return true;
    }
}
