/*
 * Holds the views of the network and traffic panel, all passed in already found. There is no bind
 * or inflate here, so the code that builds the binding decides which view fills each field, and
 * the constructor stores them without checks.
 */
package ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkConnectivityView;

/**
 * Views of the network/traffic panel (layout fragment_network_info) under the names the status
 * updates use: network title and icon, connectivity strip, traffic texts and the traffic chart.
 */
public class NetworkInfoBinding {
    public final View root;
    public final ViewGroup contentLayout;
    public final TextView titleView;
    public final ImageView iconView;
    public final NetworkConnectivityView statusView;
    public final TextView inTrafficText;
    public final TextView outTrafficText;
    public final TextView maxTrafficText;
    public final View chartContainer;
    /**
     * An MPAndroidChart LineChart; its data and styling are set by the binding's user.
     */
    public final LineChart trafficChart;

    /**
     * Parameters map one to one onto fields in declaration order; several are TextViews, so a
     * caller that swaps two of them binds the wrong text without any error.
     */
    public NetworkInfoBinding(View root, ViewGroup contentLayout, TextView titleView, ImageView iconView,
            NetworkConnectivityView statusView, TextView inTrafficText, TextView outTrafficText,
            TextView maxTrafficText, View chartContainer, LineChart trafficChart) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.iconView = iconView;
        this.statusView = statusView;
        this.inTrafficText = inTrafficText;
        this.outTrafficText = outTrafficText;
        this.maxTrafficText = maxTrafficText;
        this.chartContainer = chartContainer;
        this.trafficChart = trafficChart;
    }

    public View getRoot() {
        return root;
    }
}
