/*
 * Looks up the views of one host_list_item row once, when the row is inflated, so each later bind
 * only writes to these fields. The adapter sets the text, the icon and highlightColor on them and
 * toggles the visibility of proxyLayout and tunnelLayout; any id absent from the layout leaves its
 * field null.
 */
package app.hostlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.meldator.vipnetandroidclient.R;

public final class HostViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView, idView, ipView, tunnelIdView, proxyIdView;
    public ImageView iconView;
    public int highlightColor = -16776961; // Заменяется цветом из ресурсов при привязке узла
    public LinearLayout proxyLayout, tunnelLayout;

    public HostViewHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.host_name_view);
        idView = view.findViewById(R.id.host_id_view);
        ipView = view.findViewById(R.id.host_ip_view);
        tunnelIdView = view.findViewById(R.id.tunnel_id_view);
        iconView = view.findViewById(R.id.host_icon);
        proxyLayout = view.findViewById(R.id.host_proxy_layout);
        tunnelLayout = view.findViewById(R.id.host_tunnel_layout);
        proxyIdView = view.findViewById(R.id.proxy_id_view);
    }
}
