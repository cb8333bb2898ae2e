package binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkConnectivityView;

import ui.binding.NetworkInfoBinding;

/**
 * View binding of fragment_network_info for NetworkInfoFragment. It is also the NetworkInfoBinding
 * the status updates read; these names are the fragment's own for the same views.
 */
public final class FragmentNetworkInfoBinding extends NetworkInfoBinding {
    /** The chart group, hidden while there is no traffic to draw. */
    public final View groupChart;
    public final ViewGroup networkInfoLayout;
    public final NetworkConnectivityView connectivityView;
    /** The traffic texts over the chart. */
    public final View trafficPanel;
    public final LineChart chart;
    /** Network details, filled in debug mode only. */
    public final TextView detailsView;
    /** The traffic texts under the names the status updates use. */
    public final TextView inTrafficView;
    public final TextView outTrafficView;
    public final TextView maxTrafficView;

    private FragmentNetworkInfoBinding(View root, ViewGroup networkInfoLayout, TextView titleView,
            ImageView iconView, NetworkConnectivityView connectivityView, View trafficPanel,
            TextView inTrafficText, TextView outTrafficText, TextView maxTrafficText, View groupChart,
            LineChart chart) {
        super(root, networkInfoLayout, titleView, iconView, connectivityView, inTrafficText, outTrafficText,
                maxTrafficText, groupChart, chart);
        this.groupChart = groupChart;
        this.networkInfoLayout = networkInfoLayout;
        this.connectivityView = connectivityView;
        this.trafficPanel = trafficPanel;
        this.chart = chart;
        this.detailsView = root.findViewById(R.id.network_details);
        this.inTrafficView = inTrafficText;
        this.outTrafficView = outTrafficText;
        this.maxTrafficView = maxTrafficText;
    }

    public static FragmentNetworkInfoBinding bind(View root) {
        return new FragmentNetworkInfoBinding(root,
                require(root, R.id.network_info_layout),
                require(root, R.id.network_title),
                require(root, R.id.network_icon),
                require(root, R.id.connectivity_view),
                require(root, R.id.traffic_panel),
                require(root, R.id.in_traffic_text),
                require(root, R.id.out_traffic_text),
                require(root, R.id.max_traffic_text),
                require(root, R.id.group_chart),
                require(root, R.id.chart));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
