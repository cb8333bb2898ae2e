/*
 * Binds host rows in a RecyclerView from a list of node ids, looking each id up in the view
 * model's repository at bind time. nodeIds is assigned from outside, and a null list shows no
 * rows. For each row, onBindViewHolder attaches a HostClickListener, highlights the filter text in
 * the name, id and address, shows the best matching route when the filter looks like an IPv4
 * prefix, and picks an icon from the node's tasks. When debug mode is on, it also adds the node
 * markers and the proxy serial.
 */
package app.hostlist;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import app.di3.AppInjectorHolder;
import app.di3.AppMembersInjector;
import app.settings2.FeatureFlags;
import app.settings2.Ipv4Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.Utils;
import ru.meldator.vipnetandroidclient.R;

import vpn.task.HostRecord;
import vpn.task.TaskType;
import hostlist.HostListViewModel;

/**
 * Класс Адаптера для хоста который отображает информацию в виде списка
 * и его наглядное отображение, представленное в макете.
 */
public final class HostListAdapter extends RecyclerView.Adapter {
    public static final Logger log = LoggerFactory.getLogger(HostListAdapter.class);
    public HostListViewModel viewModel;
    public HostRecord selectedHost;
    public HostListFragment.OnHostItemClickListener listener;
    public List<String> nodeIds;
    /**
     * Must not be null: onBindViewHolder calls isEmpty and replace on it; an empty filter skips
     * route matching.
     */
    public String filter;

    public FeatureFlags settings;

    public HostListAdapter(HostListViewModel vm, HostListFragment.OnHostItemClickListener listener, String filter) {
        this.viewModel = vm;
        this.listener = listener;
        // The selected host is read once here; later changes to vm.nodes are not seen by this
        // adapter.
        this.selectedHost = vm.nodes.getValue();
        this.filter = filter;

        FeatureFlags featureFlags = ((AppMembersInjector) AppInjectorHolder.getInjector()).appComponent.getFeatureFlags();
        Objects.requireNonNull(featureFlags, "Cannot return null from a non-@Nullable component method");
        this.settings = featureFlags;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View view = inf.inflate(R.layout.host_list_item, parent, false);
        return new HostViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        HostViewHolder holder = (HostViewHolder) viewHolder;
        if (nodeIds == null) return;
        String id = nodeIds.get(pos);
        // If the repository has no node for the id, the error is logged and the holder is left as
        // it was.
        HostRecord node = viewModel.repository.getNode(id);
        if (node == null) {
            log.error("Failed to get node info for id: {}", id);
            return;
        }
        // A node whose id equals the selected host's serial is flagged dirty, which selects the
        // active coordinator icon below.
        if (selectedHost != null && node.id == selectedHost.serial) {
            node.dirty = true;
        }

        holder.itemView.setOnClickListener(null);
        // A new listener is created on each bind so a recycled row reports the node it currently
        // shows.
        holder.itemView.setOnClickListener(new HostClickListener(this, node));

        boolean isDebugModeEnabled = settings.isDebugModeEnabled();
        String name = node.label,
               id2 = String.format("%s (%s)",
                    node.formatHexId(),
                    node.networkPrefix()),
               ip = node.formatIp();

        // Replaces the holder's default highlight color on every bind.
        holder.highlightColor = androidx.core.content.ContextCompat.getColor(holder.nameView.getContext(),
                R.color.text_background_hostlist);

        if (isDebugModeEnabled) {
            if (node.hidden) name += "\uD83C\uDF97"; // Добавляем значок ленты
            if (!node.enabled) name += "❎"; // Если узел отключён, добавляем значок
        }

        // Если фильтр - напоминает IP, пытаемся найти самый подходящий из маршрутов
        if (!filter.isEmpty() && filter.replace(".", "").matches("[-+]?\\d+") && node.names.size() > 0) {
            String mostMatchingAddr = Ipv4Utils.matchRoute(Utils.strArrayToIntArray(filter.split("\\.")), node.names);
            if (mostMatchingAddr != null) {
                holder.tunnelIdView.setText(ru.meldator.vipnetandroidclient.main.Utils.setColorOfCharsInText(
                        mostMatchingAddr, filter, holder.highlightColor, true));
                holder.tunnelLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tunnelLayout.setVisibility(View.GONE);
            }
        } else {
            holder.tunnelLayout.setVisibility(View.GONE);
        }

        // Parentheses are stripped only for the id field, whose text wraps the network prefix in
        // parentheses; a filter of "(12" is matched there as "12".
        String newFilter = filter.replace("(", "").replace(")", "");

        holder.nameView.setText(ru.meldator.vipnetandroidclient.main.Utils.setColorOfCharsInText(
                name, filter, holder.highlightColor, false));
        holder.idView.setText(ru.meldator.vipnetandroidclient.main.Utils.setColorOfCharsInText(
                id2, newFilter, holder.highlightColor, false));
        holder.ipView.setText(ru.meldator.vipnetandroidclient.main.Utils.setColorOfCharsInText(
                ip, filter, holder.highlightColor, false));

        ImageView iconView = holder.iconView;
        Resources resources = iconView.getResources();
        Drawable drawable;

        // Coordinator status wins over the other types. Only mobile and PC icons vary with
        // hasCaltalioConnect.
        if (node.hasServerTask()) {
            // dirty is set above when the node is the selected host.
            if (node.dirty) {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_coord_active, null);
            } else {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_coord, null);
            }
        } else if (node.hasTask(TaskType.TASK_CLIENT_MOBILE)) {
            if (node.hasCaltalioConnect()) {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_mobile_connect, null);
            } else {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_mobile, null);
            }
        } else {
            if (node.hasCaltalioConnect()) {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_pc_connect, null);
            } else {
                drawable = resources.getDrawable(R.drawable.ic_hostlist_pc, null);
            }
        }
        iconView.setImageDrawable(drawable);

        // Информацию о проксе показываем только в режиме отладки
        if (isDebugModeEnabled && node.serial != 0L) {
            holder.proxyLayout.setVisibility(View.VISIBLE);
            holder.proxyIdView.setText(node.formatSerial());
        } else {
            holder.proxyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Zero rows until nodeIds is assigned.
        return nodeIds == null ? 0 : nodeIds.size();
    }
}
