/*
 * Binds a list of DnsInfo entries into RecyclerView rows. Each row is inflated from dns_list_item
 * and wrapped in a DnsViewHolder. Binding sets an icon, puts the entry's address on the switch and
 * sets the switch's checked state from the entry's enabled flag. The items list is assigned from
 * outside the adapter and may be null, in which case the adapter reports no rows. Each switch gets
 * a ToggleCheckedListener built from the view model and the bound entry, so toggles go back to
 * DnsViewModel.
 */
package app.dns;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.applist.ToggleCheckedListener;

import app.di3.AppInjectorHolder;

import app.info.DnsInfo;

import java.util.List;

import ru.meldator.vipnetandroidclient.R;

public final class DnsListAdapter extends RecyclerView.Adapter {
    public DnsViewModel viewModel;
    /**
     * May be null until it is assigned; getItemCount then returns 0 and onBindViewHolder binds
     * nothing.
     */
    public List<DnsInfo> items;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dns_list_item, parent, false);
        return new DnsViewHolder((View)v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DnsViewHolder dnsHolder = (DnsViewHolder)holder;
        if (this.items != null) {
            DnsInfo dns = this.items.get(position);
            DnsViewModel viewModel = this.viewModel;
            // The type (1 public, 2 DHCP, 3 private) is taken from 0. Only mapped values 0, 1 and 2 set the icon and the enabled state. For any other
            // value, the holder keeps whatever its previous binding left.
            switch (dns.type.ordinal()) {
                case 0: {
                    dnsHolder.iconView.setImageResource(R.drawable.ic_public_black_24dp);
                    dnsHolder.toggle.setEnabled(true);
                    break;
                }
                // The second type shows the Wi-Fi icon and disables the switch, so the user cannot
                // toggle that entry.
                case 1: {
                    dnsHolder.iconView.setImageResource(R.drawable.ic_wifi_black_24dp);
                    dnsHolder.toggle.setEnabled(false);
                    break;
                }
                // This is the last case, so it needs no break to leave the switch.
                case 2: {
                    dnsHolder.iconView.setImageResource(R.drawable.ic_lock_outline_black_24dp);
                    dnsHolder.toggle.setEnabled(true);
                }
            }
            dnsHolder.toggle.setText(dns.address);
            // The old listener is cleared before setChecked, so restoring the state of a recycled
            // row does not fire the previous entry's listener and report a change the user never
            // made.
            dnsHolder.toggle.setOnCheckedChangeListener(null);
            dnsHolder.toggle.setChecked(dns.enabled);
            // A new listener is made on each bind, so the switch always refers to the entry now
            // shown in the row.
            dnsHolder.toggle.setOnCheckedChangeListener(new ToggleCheckedListener(viewModel, dns, 1));
        }
    }

    @Override
    public final int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public DnsListAdapter(DnsViewModel viewModel) {
        this.viewModel = viewModel;
        AppInjectorHolder.getInjector();
    }
}
