/*
 * Shows the DNS server list. show() puts a new instance into the activity's container, and
 * onCreateView builds the list. The view model is scoped to the fragment and the adapter is built
 * from it. Each list that dnsList posts replaces the adapter's items and redraws every row.
 */
package app.dns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.info.DnsInfo;

import java.util.List;

import ru.meldator.vipnetandroidclient.R;

/**
 * The DNS server list screen: hosts DnsListAdapter and shows the rows DnsViewModel posts.
 */
public final class DnsFragment extends Fragment {

    /** Opens the DNS list in the activity's container, on the back stack. */
    public static void show(AppCompatActivity activity) {
        // Because the replace is on the back stack, Back pops it and restores what the container
        // showed before. commit() runs the transaction asynchronously.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new DnsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dns_list, container, false);
        DnsViewModel viewModel = new ViewModelProvider(this).get(DnsViewModel.class);
        DnsListAdapter adapter = new DnsListAdapter(viewModel);
        RecyclerView list = view.findViewById(R.id.dns_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Bound to the view's lifecycle, so the observer goes away with the view and a recreated
        // view does not add a second one. The whole list is swapped, so every row is rebound.
        viewModel.dnsList.observe(getViewLifecycleOwner(), (List<DnsInfo> items) -> {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        });
        return view;
    }
}
