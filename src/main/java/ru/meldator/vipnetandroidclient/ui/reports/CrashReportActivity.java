/*
 * The activity shows the crash text and two buttons. On creation it wraps the launching intent in
 * a ReportIntent. It also collects every entry of the app's crash directory into reportFiles
 * before wiring the send and cancel buttons.
 */
package ru.meldator.vipnetandroidclient.ui.reports;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import about.ClickDispatcher;
import app.crashreport.ReportIntent;
import app.ui.MultiActionClickListener;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * ACRA's crash dialog: after a crash the user may send the report (with the app's crash files
 * attached) or discard it. Extras REPORT_CONFIG and REPORT_FILE come from ACRA.
 */
public final class CrashReportActivity extends AppCompatActivity {
    public static final Logger LOG = LoggerFactory.getLogger(CrashReportActivity.class);

    public ReportIntent reportIntent;
    public ReportIntent reportSender;
    public List<File> reportFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        reportIntent = new ReportIntent(this, getIntent());
        // Both fields point to the same object.
        reportSender = reportIntent;
        // listFiles returns null when the directory is missing or unreadable. Every entry is taken
        // unfiltered, subdirectories included.
        File[] crashes = new File(CaltaLioClientApp.getDi().getAppPaths().getCrashesDir()).listFiles();
        // On null, reportFiles stays empty and the dialog still opens.
        if (crashes != null) {
            for (File file : crashes) {
                reportFiles.add(file);
            }
        }
        // Logs the report file and the number of collected crash files.
        LOG.debug("Crash report {} with {} files", reportIntent.getFile(), reportFiles.size());
        ((TextView) findViewById(R.id.crash_report_text)).setText(R.string.crash_report_text);
        findViewById(R.id.crash_report_send).setOnClickListener(new ClickDispatcher(this, 16));
        findViewById(R.id.crash_report_cancel).setOnClickListener(new MultiActionClickListener(this, 20));
    }
}
