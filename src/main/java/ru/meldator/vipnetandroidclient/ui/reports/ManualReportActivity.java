package ru.meldator.vipnetandroidclient.ui.reports;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.dispatch.CallbackDispatcher;
import app.ui.report.ManualReportViewModel;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.applock.BaseAppLockActivity;

/**
 * Collects a support report on the user's request and hands it on for sending; the screen shows
 * progress until the report is finished.
 */
public final class ManualReportActivity extends BaseAppLockActivity {
    public static final Logger LOG = LoggerFactory.getLogger(ManualReportActivity.class);

    public ManualReportViewModel manualReportViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_report);
        manualReportViewModel = new ViewModelProvider(this).get(ManualReportViewModel.class);
        manualReportViewModel.reportState.observe(this, new CallbackDispatcher(this, 29));
    }
}
