/*
 * Holds the icon and switch views of one DNS row, looked up once by id, so DnsListAdapter can
 * rebind recycled rows without searching the view tree again.
 */
package app.dns;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import ru.meldator.vipnetandroidclient.R;

public final class DnsViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public Switch toggle;
    public static final int itemType;

    public DnsViewHolder(View view) {
        super(view);
        this.iconView = (ImageView)view.findViewById(R.id.dns_icon);
        this.toggle = (Switch)view.findViewById(R.id.dns_switch);
    }

    static {
        itemType = 0;
    }
}
