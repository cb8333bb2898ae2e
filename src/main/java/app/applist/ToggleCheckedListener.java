/*
 * Switch listener shared by two lists and chosen by kind. With 0 the holder is an AppListViewModel
 * and data a SupportedAppInfo, and checked passes straight through as enabled. With any other
 * value they are a DnsViewModel and a DnsInfo. The core service's disabled DNS set is then kept in
 * step with the switch, the matching entry is marked, and the entries are republished to dnsList
 * so observers redraw.
 */
package app.applist;

import android.widget.CompoundButton;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.dns.DnsViewHolder;
import app.dns.DnsViewModel;
import app.info.DnsInfo;
import app.info.SupportedAppInfo;
import ru.meldator.vipnetandroid.core.AppSettings;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final ViewModel viewModelHolder;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                var viewModel = (AppListViewModel) viewModelHolder;
                var item = (SupportedAppInfo) data;

                viewModel.setAppEnabled(item.getInfo().getPackageName(), isChecked);
                break;
            default:
                var dnsViewModel = (DnsViewModel) viewModelHolder;
                var dnsItem = (DnsInfo) data;

                var currentPosition = DnsViewHolder.itemType;

                String dnsAddress = dnsItem.address;
                var coreService = dnsViewModel.coreService;
                boolean disabledState = !isChecked;
                Set<String> disabledDns = (HashSet<String>) coreService.getDisabledDnsList();
                // unknownDns is true when the address is not yet in the disabled set.
                boolean unknownDns = !disabledDns.contains(dnsAddress);

                // The set is written back only on a real change: unchecking an address not in it
                // adds it, and checking one in it removes it; the other two cases just log.
                if ((disabledState) && (unknownDns)) {
                    disabledDns.add(dnsAddress);
                    AppSettings.log.debug("Add dns {} to disabled list", dnsAddress);
                    coreService.setDisabledDnsList(disabledDns);
                } else if ((!disabledState) && (!unknownDns)) {
                    disabledDns.remove(dnsAddress);
                    AppSettings.log.debug("Remove dns {} from disabled list", dnsAddress);
                    coreService.setDisabledDnsList(disabledDns);
                } else {
                    AppSettings.log.warn("Do nothing with dns {} and disabled list (already as requested)", dnsAddress);
                }

                // Only the first entry with this address is updated.
                for (var setting : (ArrayList<DnsInfo>) dnsViewModel.entries) {
                    if (setting.address.equals(dnsAddress)) {
                        setting.enabled = isChecked;
                        break;
                    }
                }

                dnsViewModel.dnsList.setValue(dnsViewModel.entries);
        }
    }

    public final int kind;
    public final Object data;

    /**
     * ignoredHack becomes kind; the casts in onCheckedChanged need viewModelHolder and data to
     * match it, or they throw ClassCastException.
     */
    public ToggleCheckedListener(ViewModel viewModelHolder, Object data, int ignoredHack) {
        kind = ignoredHack;
        this.viewModelHolder = viewModelHolder;
        this.data = data;
    }
}
