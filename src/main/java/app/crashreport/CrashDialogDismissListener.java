/*
 * Ends the crash report screen as soon as its dialog is dismissed, whatever caused the dismissal.
 */
package app.crashreport;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import org.acra.dialog.CrashReportDialog;

public final class CrashDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CrashReportDialog dialog;

    public CrashDialogDismissListener(CrashReportDialog crashReportDialog) {
        this.dialog = crashReportDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // CrashReportDialog is itself the Activity, so finishing it closes the whole screen, not
        // just the dialog.
        Activity activity = this.dialog;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
}
