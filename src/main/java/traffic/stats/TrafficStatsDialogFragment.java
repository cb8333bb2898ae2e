/*
 * Shows a dialog at the bottom of the screen with traffic counters split into user, service and
 * DNS shares, as text and as a pie chart. onCreateView fetches the stats provider and styles the
 * window, and onViewCreated binds the views and configures the chart. Both onViewCreated and
 * onResume then call updateTrafficStats, which needs the provider and views already set. While the
 * dialog is resumed, a timer reruns the update once per second on the main thread, and onPause
 * disposes it.
 */
package traffic.stats;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

import handlers.RxUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroid.core.TrafficStats;
import ru.meldator.vipnetandroid.core.TrafficStatsProvider;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.status.network.NetworkConnectivityView;

import app.ui.UiHelper;

public class TrafficStatsDialogFragment extends DialogFragment {

    public static final Logger LOG = LoggerFactory.getLogger(TrafficStatsDialogFragment.class);

    public PieChart trafficChart;
    public TextView startTimeView;
    public TextView userValueView;
    public TextView serviceValueView;
    public TextView dnsValueView;
    public NetworkConnectivityView connectivityView;

    /**
     * Created in onResume and disposed in onPause, so there is one timer per resumed period.
     */
    public CompositeDisposable refreshTimer;
    public TrafficStatsProvider trafficStatsProvider;


    @Override
    public final void onPause() {
        // Stops the per-second updates while the dialog is not in the foreground.
        refreshTimer.dispose();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Refreshes at once so the values are current before the first tick.
        updateTrafficStats();

        refreshTimer = new CompositeDisposable();
        // Example: at 12345 ms the initial delay is 1000 - 345 = 655 ms, after which ticks come
        // every 1000 ms.
        refreshTimer.add(
                Observable
                        // the first tick lands on the next full second
                        .interval(1000 - (System.currentTimeMillis() % 1000), 1000,
                                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(vv -> updateTrafficStats(), RxUtil.TRAFFIC_STATS_ERROR_HANDLER)
        );
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the view exists, because updateTrafficStats reads it on each call.
        trafficStatsProvider = CaltaLioClientApp.getDi().getCoreSettings();

        View view = inflater.inflate(R.layout.dialog_traffic_stats_info, container);

        Dialog dialog = getDialog();
        // The window is made full width with wrapped height, placed at the bottom 8 dp from the
        // edge, and given a transparent background so the layout's own shape shows.
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = getDialog().getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.y = (int) UiHelper.dpToPx(getContext(), 8);
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        trafficChart = view.findViewById(R.id.trafficStatsChart);
        startTimeView = view.findViewById(R.id.trafficStatsStartTime);
        userValueView = view.findViewById(R.id.userStatsValue);
        serviceValueView = view.findViewById(R.id.serviceStatsValue);
        dnsValueView = view.findViewById(R.id.dnsStatsValue);
        connectivityView = view.findViewById(R.id.connectivity_view);
        float cornerRadius = UiHelper.dpToPx(requireContext(), 2);
        // Shape code 3 with a 2 dp radius; clipping to the outline applies the rounding to the
        // view's content.
        connectivityView.setOutlineProvider(new RoundedOutlineProvider(3, cornerRadius));
        connectivityView.setClipToOutline(true);

        trafficChart.setUsePercentValues(true);
        trafficChart.getDescription().setEnabled(false);
        trafficChart.getLegend().setEnabled(false);
        trafficChart.setHighlightPerTapEnabled(false);
        trafficChart.setDrawCenterText(false);
        // Rotation -90 starts the first slice at the top; rotation and tap highlighting are off,
        // so the chart is display only.
        trafficChart.setRotationAngle(-90);
        trafficChart.setRotationEnabled(false);
        trafficChart.setDrawHoleEnabled(true);
        trafficChart.setHoleColor(requireContext().getColor(R.color.background));
        trafficChart.setHoleRadius(50);
        trafficChart.setTransparentCircleRadius(50);

        updateTrafficStats();
    }

    /** Run by the refresh timer each second. */
    public final void updateStats() {
        updateTrafficStats();
    }

    public final void updateTrafficStats() {
        // Start time uses the short date and time styles of the default locale.
        final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        final TrafficStats stats = trafficStatsProvider.getTrafficStats();
        startTimeView.setText(dateFormat.format(new Date(stats.getStartTimeMillis())));

        // one is added so that an empty counter does not divide by zero
        long total = stats.getTotalTraffic() + 1;
        int userLoad = (int) (stats.getUserTraffic() * 100 / total);
        int serviceLoad = (int) (stats.getServiceTraffic() * 100 / total);
        int dnsLoad = (int) (stats.getDnsTraffic() * 100 / total);
        final int rest = 100 - userLoad - serviceLoad - dnsLoad;
        if (rest > 0) {
            // the rounding remainder goes to the largest share
            if (userLoad >= serviceLoad && userLoad >= dnsLoad) {
                userLoad += rest;
            } else if (serviceLoad >= userLoad && serviceLoad >= dnsLoad) {
                serviceLoad += rest;
            } else {
                dnsLoad += rest;
            }
        }
        if (getContext() != null) {
            // Loads unit strings before formatBytes runs; skipped when the fragment has no
            // context.
            TrafficFormatter.loadUnits(getContext());
        }
        final String userLoadStr = TrafficFormatter.formatBytes(stats.getUserTraffic());
        final String serviceLoadStr = TrafficFormatter.formatBytes(stats.getServiceTraffic());
        final String dnsLoadStr = TrafficFormatter.formatBytes(stats.getDnsTraffic());

        userValueView.setText(formatValue(userLoadStr, userLoad));
        serviceValueView.setText(formatValue(serviceLoadStr, serviceLoad));
        dnsValueView.setText(formatValue(dnsLoadStr, dnsLoad));
        // Slices take raw byte counts, so their sizes follow exact proportions rather than the
        // rounded percentages shown in the text.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(stats.getUserTraffic()));
        entries.add(new PieEntry(stats.getServiceTraffic()));
        entries.add(new PieEntry(stats.getDnsTraffic()));

        long userInternet = stats.getUserTraffic() + stats.getServiceTraffic() + stats.getDnsTraffic();
        // A fourth slice of 1 appears only when all three counters are zero, so an idle period
        // still draws a full ring in the offline color instead of an empty chart.
        entries.add(new PieEntry(userInternet > 0L ? 0 : 1));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0);
        dataSet.setHighlightEnabled(false);

        // Colors are listed in the same order as the entries: user, service, DNS, offline.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.traffic_chart_user, getContext()
                .getTheme()));
        colors.add(getResources().getColor(R.color.traffic_chart_service, getContext()
                .getTheme()));
        colors.add(getResources().getColor(R.color.traffic_chart_dns, getContext()
                .getTheme()));
        colors.add(getResources().getColor(R.color.traffic_chart_offline, getContext()
                .getTheme()));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Hides values on every slice; the percentages appear only in the text views.
        for (IDataSet set : data.getDataSets()) {
            set.setDrawValues(false);
        }
        trafficChart.setData(data);
        // Redraws the chart and the connectivity card with the new data.
        trafficChart.invalidate();
        connectivityView.invalidate();
    }

    public final String formatValue(String textValue, int percentage) {
        // Locale.US keeps the percentage digits ASCII; for example, text T and 51 give "T (51%)".
        return String.format(Locale.US, "%s (%d%%)", textValue, percentage);
    }
}
