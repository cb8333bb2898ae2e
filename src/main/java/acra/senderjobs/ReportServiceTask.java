package acra.senderjobs;

import android.content.Intent;
import android.os.Bundle;

import org.acra.sender.LegacySenderService;

import checks.Checks;
import reportconfig.CoreConfig;
import reportsending.AdminPasswordBinding;

/**
 * Service body that sends a report built from the intent extras and then stops the service.
 */
public final class ReportServiceTask implements Runnable {
    public final LegacySenderService service;
    public final CoreConfig reporter;
    public final Intent intent;

    public ReportServiceTask(LegacySenderService service, CoreConfig config, Intent intent) {
        this.service = service;
        this.reporter = config;
        this.intent = intent;
    }

    @Override
    public final void run() {
        LegacySenderService service = this.service;
        CoreConfig reporter = this.reporter;
        Intent intent = this.intent;
        int i = LegacySenderService.h;
        Checks.checkNotNullParameter(service, "this$0");
        Checks.checkNotNullParameter(intent, "$intent");
        AdminPasswordBinding sender = new AdminPasswordBinding(service, reporter, 1);
        Bundle extras = intent.getExtras();
        // An intent with no extras sends an empty Bundle, never null.
        sender.send(false, extras == null ? new Bundle() : extras);
        // Reached only if send returns normally; an exception leaves the service running.
        service.stopSelf();
    }
}
