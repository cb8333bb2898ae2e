/*
 * Serves two unrelated roles depending on what the three fields hold. As a ServiceStarter, the
 * fields are a DnssdOperator, a service type and a domain, and start browses for that type with
 * zero flags and zero interface index. As an IoConsumer, they are the export activity, an output
 * stream and its Uri, and accept writes a connect report from the given CrashReporter.
 */
package app.discovery;

import android.net.Uri;

import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;

import acra.senderjobs.ReportException;
import app.function.IoConsumer;
import io.reactivex.FlowableEmitter;
import app.report.CrashReporter;
import ru.meldator.vipnetandroidclient.ui.reports.ExportViewModel.ExportState;
import ru.meldator.vipnetandroidclient.ui.reports.ExportedMakeReportActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;


public final class ReportExporter implements DnssdOperator.ServiceStarter, IoConsumer {
  public final Object activity;
  public final Object stream;
  public final Object uri;

  @Override
  public final DNSSDService start(FlowableEmitter emitter) throws DNSSDException {
    DnssdOperator operator = (DnssdOperator) this.activity;

    String type = (String) this.stream;
    String domain = (String) this.uri;
    return operator.dnssd.browse(0, 0, type, domain, new BrowseCallback(emitter));
  }

  @Override
  public final void accept(Object value) throws IOException {
    final ExportedMakeReportActivity activity = (ExportedMakeReportActivity) this.activity;
    OutputStream output = (OutputStream) this.stream;
    Uri uri = (Uri) this.uri;
    final CrashReporter reporter = (CrashReporter) value;
    String label = "connect";
    Objects.requireNonNull(activity);
    Objects.requireNonNull(reporter);
    CrashReporter.logger.info("Making new report to stream {}, label={}", output, label);

    // Rotates reports before writing the new one. A ReportException is only logged, so the state
    // still becomes FINISHED. The stream is closed either way, while any other exception
    // propagates and skips the state update.
    try {
      reporter.rotateReports();

      reporter.writeConnectReport(output);
    } catch (ReportException e) {
      CrashReporter.logger.error("Error building report", e);
    } finally {
      output.close();
    }
    ExportedMakeReportActivity.LOG.debug("Report finished: {}", uri);
    activity.viewModel.getState().update(ExportState.FINISHED);
  }

  public ReportExporter(Object activity, Object stream, Object uri) {
    this.activity = activity;
    this.stream = stream;
    this.uri = uri;
  }
}
