/*
 * The export has three steps. onCreate gets the ExportViewModel, observes its state and starts the
 * export only while the state is IDLE. startExport checks the target Uri, sets IN_PROGRESS and
 * writes the report on a background thread, passing any failure to a SwitchCallback. handleState
 * maps each state to the spinner's visibility and, for FINISHED or ERROR, to the result and
 * finish().
 */
package ru.meldator.vipnetandroidclient.ui.reports;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.OutputStream;

import app.discovery.ReportExporter;
import app.dispatch3.SwitchCallback;
import app.report.CrashReporter;
import app.ui.report.ReportEventHandler;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * Called by another application with a content Uri (the intent data, or EXTRA_STREAM): writes a
 * "connect" report into it and returns RESULT_OK, or RESULT_CANCELED when writing failed.
 */
public final class ExportedMakeReportActivity extends AppCompatActivity {
    public static final Logger LOG = LoggerFactory.getLogger(ExportedMakeReportActivity.class);

    public ExportViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exported_make_report);
        viewModel = new ViewModelProvider(this).get(ExportViewModel.class);
        viewModel.getState().observe(this, new ReportEventHandler(this, 0));
        // The view model survives recreation, so a rotated activity sees IN_PROGRESS or a later
        // state and does not start a second write.
        if (viewModel.getState().getValue() == ExportViewModel.ExportState.IDLE) {
            startExport();
        }
    }

    private void startExport() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            // The intent data wins. EXTRA_STREAM is read only when the data is null.
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        LOG.debug("Report requested to {} by {}", uri, getCallingPackage());
        // Rejects a missing Uri, any scheme other than content (file, for instance), and a Uri
        // that resolves to one of this app's own providers.
        if (uri == null || !"content".equals(uri.getScheme()) || isOwnProvider(uri)) {
            // Set on the calling thread with setValue; handleState turns ERROR into
            // RESULT_CANCELED.
            viewModel.getState().setValue(ExportViewModel.ExportState.ERROR);
            return;
        }
        viewModel.getState().setValue(ExportViewModel.ExportState.IN_PROGRESS);
        // An effectively final copy, which the lambda needs.
        final Uri target = uri;
        final SwitchCallback onError = new SwitchCallback(this, 28);
        new Thread(() -> {
            try {
                OutputStream output = getContentResolver().openOutputStream(target);
                // openOutputStream may return null; this is treated like a missing file and ends
                // in onError.
                if (output == null) {
                    throw new java.io.FileNotFoundException("No stream for " + target);
                }
                CrashReporter reporter = new CrashReporter(getApplication(), CaltaLioClientApp.getDi().getAppPaths());
                new ReportExporter(this, output, target).accept(reporter);
            } catch (Throwable t) {
                onError.accept(t);
            }
        }, "ExportReport").start();
    }

    private boolean isOwnProvider(Uri uri) {
        String authority = uri.getAuthority();
        if (authority == null) {
            // A Uri without an authority counts as the app's own and is therefore refused.
            return true;
        }
        ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
        // An authority that resolves to no provider gives false, so the export is allowed.
        return info != null && getPackageName().equals(info.packageName);
    }

    /** Follows the export: a spinner while it runs, then the result for the caller. */
    public void handleState(ExportViewModel.ExportState state) {
        LOG.trace("Export state {}", state);
        // The spinner shows only for IN_PROGRESS. IDLE hides it and neither sets a result nor
        // finishes.
        findViewById(R.id.export_progress).setVisibility(state == ExportViewModel.ExportState.IN_PROGRESS ? View.VISIBLE : View.GONE);
        if (state == ExportViewModel.ExportState.FINISHED) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (state == ExportViewModel.ExportState.ERROR) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
