/*
 * Runs one report-sending pass for a scheduled job and then ends that job. run copies the captured
 * fields to locals, checks service, extras and params for null (the configuration is not checked),
 * and converts the job's PersistableBundle extras to a Bundle because sendReports takes a Bundle.
 */
package acra.senderjobs;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.PersistableBundle;

import org.acra.sender.JobSenderService;

import kotlin.jvm.internal.Intrinsics;
import org.acra.config.CoreConfiguration;
import org.acra.sender.SendingConductor;

public final class ReportJobTask implements Runnable {
    public final JobSenderService service;
    public final CoreConfiguration reporter;
    public final PersistableBundle extras;
    public final JobParameters params;

    public ReportJobTask(JobSenderService service, CoreConfiguration config, PersistableBundle extras, JobParameters params) {
        this.service = service;
        this.reporter = config;
        this.extras = extras;
        this.params = params;
    }

    @Override
    public final void run() {
        JobSenderService service = this.service;
        CoreConfiguration reporter = this.reporter;
        PersistableBundle extras = this.extras;
        JobParameters params = this.params;
        Intrinsics.checkNotNullParameter(service, "this$0");
        Intrinsics.checkNotNullParameter(extras, "$extras");
        Intrinsics.checkNotNullParameter(params, "$params");
        new SendingConductor(service, reporter).sendReports(false, new Bundle(extras));
        // Reached only if sendReports returns normally; false tells JobScheduler the job needs no
        // retry.
        service.jobFinished(params, false);
    }
}
