package app.applist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.FilterMode;
import app.di3.AppInjectorHolder;
import app.info.SupportedAppInfo;

import java.util.List;
import java.util.Objects;

import ru.meldator.vipnetandroidclient.R;

/**
 * Binds each SupportedAppInfo to a row switch. What "checked" means depends on the access control
 * mode.
 */
public class AppListAdapter extends RecyclerView.e_2 {
    public List<SupportedAppInfo> items;
    public AppListViewModel viewModel;

    public AppListAdapter(AppListViewModel viewModel) {
        this.viewModel = viewModel;
        Objects.requireNonNull(AppInjectorHolder.getInjector());
    }

    @Override
    public AppViewHolder i(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void h(RecyclerView.b0_2 viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // With no list set, nothing is bound and c() reports 0 rows.
        if (items == null) return;
        SupportedAppInfo appInfo = items.get(position);

        holder.icon.setImageDrawable(appInfo.info.icon);
        holder.switchView.setText(appInfo.info.label);
        // The old listener is cleared before setChecked, so a recycled row's previous listener
        // does not fire for this item.
        holder.switchView.setOnCheckedChangeListener(null);


        var filterMode = viewModel.iplirPrefs.getAccessControlMode();
        // In BLOCK_LIST mode checked means blocked, so it shows !enabled, and AppSwitchListener
        // inverts it back. Otherwise checked mirrors enabled.
        if (filterMode == FilterMode.BLOCK_LIST) {
            holder.switchView.setChecked(!appInfo.enabled);
            holder.switchView.setOnCheckedChangeListener(new AppSwitchListener(viewModel, appInfo));
        } else {
            holder.switchView.setChecked(appInfo.enabled);
            holder.switchView.setOnCheckedChangeListener(new ToggleCheckedListener(viewModel, appInfo, 0));
        }

    }

    @Override
    public int c() {
        return items == null ? 0 : items.size();
    }


}
