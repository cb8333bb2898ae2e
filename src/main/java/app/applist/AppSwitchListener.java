/*
 * Handles a row switch in block-list mode, where checked means blocked: it reports the app's
 * package to the view model as enabled when unchecked and as disabled when checked.
 */
package app.applist;

import android.widget.CompoundButton;

import app.info.SupportedAppInfo;

public final class AppSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final AppListViewModel viewModel;
    public final SupportedAppInfo item;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viewModel.setAppEnabled(item.getInfo().getPackageName(), !isChecked);
    }

    public AppSwitchListener(AppListViewModel viewModel, SupportedAppInfo item) {
        this.viewModel = viewModel;
        this.item = item;
    }
}
