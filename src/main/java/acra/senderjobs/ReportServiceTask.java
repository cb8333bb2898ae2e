/*
 * Runs one report-sending pass for the legacy service and then stops that service. run checks the
 * service and intent for null, builds a SendingConductor from the service and configuration, sends
 * using the intent's extras, and calls stopSelf once sending returns.
 */
package acra.senderjobs;

import android.content.Intent;
import android.os.Bundle;

import org.acra.sender.LegacySenderService;

import kotlin.jvm.internal.Intrinsics;
import org.acra.config.CoreConfiguration;
import org.acra.sender.SendingConductor;

public final class ReportServiceTask implements Runnable {
    public final LegacySenderService service;
    public final CoreConfiguration reporter;
    public final Intent intent;

    public ReportServiceTask(LegacySenderService service, CoreConfiguration config, Intent intent) {
        this.service = service;
        this.reporter = config;
        this.intent = intent;
    }

    @Override
    public final void run() {
        LegacySenderService service = this.service;
        CoreConfiguration reporter = this.reporter;
        Intent intent = this.intent;
        Intrinsics.checkNotNullParameter(service, "this$0");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        SendingConductor sender = new SendingConductor(service, reporter);
        Bundle extras = intent.getExtras();
        // An intent with no extras gets an empty Bundle instead of null.
        sender.sendReports(false, extras == null ? new Bundle() : extras);
        service.stopSelf();
    }
}
