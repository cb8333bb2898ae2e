package reporting;

import android.content.Context;
import android.os.Bundle;

import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;

import actions.Action;

/**
 * Handles a report action chosen by the user (e.g. "send the reports by e-mail"): onPrepare runs
 * before the action, onAction performs it. It is an ACRA report sender: ACRA's send of a report
 * performs the "send" action.
 */
public interface ActionHandler extends ReportSender {
    void onPrepare();

    void onAction(Context context, Action action, Bundle extras);

    @Override
    default void send(Context context, CrashReportData errorContent, Bundle extras) {
        onPrepare();
        onAction(context, new Action("send"), extras);
    }
}
