/*
 * On long click, sets the global enable state of the view model's package filter switch to the
 * negation of isActive, then reloads the apps so the rows reflect it. It returns true, so the long
 * click is consumed.
 */
package app.applist;

import android.view.View;

import app.settings2.PackageFilterSwitch;

public final class AppLongClickListener implements View.OnLongClickListener {

    public final AppListFragment fragment;
    public AppLongClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        AppListViewModel viewModel = fragment.getViewModel();
        PackageFilterSwitch switchFilter = viewModel.getEnabledAppsList();
        boolean isGlobalEnabled = !viewModel.getEnabledAppsList().isActive();

        switchFilter.setGlobalEnabled(isGlobalEnabled);

        viewModel.loadApps();
        return true;
    }
}
