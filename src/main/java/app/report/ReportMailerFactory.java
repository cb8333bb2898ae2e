package app.report;

import android.content.Context;

import org.acra.config.CoreConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;

/**
 * ACRA's factory of the app's report sender (listed in META-INF/services): each report ACRA sends
 * is mailed as the app's report bundle by {@link ReportMailer}.
 */
public final class ReportMailerFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, CoreConfiguration config) {
        return new ReportMailer(CaltaLioClientApp.getDi().getAppPaths(), context.getString(R.string.reports_mail_subject));
    }
}
