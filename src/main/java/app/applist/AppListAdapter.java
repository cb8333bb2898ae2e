/*
 * Shows a RecyclerView list of apps, each row an icon and a switch, narrowed by a text query and
 * an only-enabled flag. setApps and setOnlyEnabled rebuild the visible rows at once through
 * applyFilter. The Filter from getFilter runs the same select and stores its constraint as query,
 * so later setApps calls keep the last search. Switch changes go to the view model, and what
 * "checked" means depends on the access control mode.
 */
package app.applist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.FilterMode;
import app.di3.AppInjectorHolder;
import app.info.SupportedAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import ru.meldator.vipnetandroidclient.R;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Rows currently shown; while null, getItemCount is 0 and binding does nothing.
     */
    public List<SupportedAppInfo> items;
    /** Every app set by setApps; items holds the ones the filter lets through. */
    public List<SupportedAppInfo> allItems;
    /**
     * Last constraint published by the filter, reused by applyFilter so a new app list or
     * only-enabled change keeps the search.
     */
    public CharSequence query = "";
    public boolean onlyEnabled;
    public AppListViewModel viewModel;

    public AppListAdapter(AppListViewModel viewModel) {
        this.viewModel = viewModel;
        // Construction fails with NullPointerException if no injector has been set yet.
        Objects.requireNonNull(AppInjectorHolder.getInjector());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        if (items == null) return;
        SupportedAppInfo appInfo = items.get(position);

        holder.icon.setImageDrawable(appInfo.getInfo().getIcon());
        holder.switchView.setText(appInfo.getInfo().getLabel());
        // A recycled holder still has the listener from its earlier row; clearing it first keeps
        // setChecked below from reporting a change for that earlier app.
        holder.switchView.setOnCheckedChangeListener(null);


        var filterMode = viewModel.iplirPrefs.getAccessControlMode();
        // In block-list mode checked means blocked: an enabled app shows unchecked, and checking
        // it leads AppSwitchListener to call setAppEnabled(pkg, false); other modes show enabled
        // as checked.
        if (filterMode == FilterMode.BLOCK_LIST) {
            holder.switchView.setChecked(!appInfo.getEnabled());
            holder.switchView.setOnCheckedChangeListener(new AppSwitchListener(viewModel, appInfo));
        } else {
            holder.switchView.setChecked(appInfo.getEnabled());
            holder.switchView.setOnCheckedChangeListener(new ToggleCheckedListener(viewModel, appInfo, 0));
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Shows these apps, filtered by the current query and the only-enabled switch. */
    public void setApps(List<SupportedAppInfo> apps) {
        allItems = apps;
        applyFilter();
    }

    /** Shows only the enabled apps, or all of them. */
    public void setOnlyEnabled(boolean onlyEnabled) {
        this.onlyEnabled = onlyEnabled;
        applyFilter();
    }

    private void applyFilter() {
        items = select(query);
        notifyDataSetChanged();
    }

    /** The apps whose label or package name contains the query, ignoring case. */
    private List<SupportedAppInfo> select(CharSequence constraint) {
        List<SupportedAppInfo> result = new ArrayList<>();
        if (allItems == null) return result;
        // A null constraint counts as empty; trimming and Locale.ROOT lower-casing on both sides
        // make " maps" match the label "City Maps".
        String q = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        for (SupportedAppInfo app : allItems) {
            // This check comes before the text match, so disabled apps are dropped even for an
            // empty query.
            if (onlyEnabled && !app.getEnabled()) continue;
            if (q.isEmpty()
                    || app.getInfo().getLabel().toLowerCase(Locale.ROOT).contains(q)
                    || app.getInfo().getPackageName().toLowerCase(Locale.ROOT).contains(q)) {
                result.add(app);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<SupportedAppInfo> list = select(constraint);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Saving the constraint here lets applyFilter reuse it.
                query = constraint == null ? "" : constraint;
                items = (List<SupportedAppInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }


}
