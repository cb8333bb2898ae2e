/*
 * Hands a prepared crash report to a sharing app. When its action fires, sendReport looks for
 * exactly one readable regular file in the crashes tmp directory and exposes it through a
 * FileProvider URI. It then grants each app that can handle the SEND intent access to that URI and
 * opens a chooser for the intent, which is addressed to support and carries the configured
 * subject. Once the chooser has started, the unsent-reports preference is cleared.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileFilter;

import app.core.ContextHolder;
import app.core.PreferencesStore;

import app.settings2.AppPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.vipnetandroidclient.R;


import org.apache.commons.io.filefilter.CanReadFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;

import kotlin.jvm.internal.Intrinsics;

import actions.Action;

import reporting.ActionHandler;

public final class ReportMailer implements ActionHandler {
    public static final Logger LOG = LoggerFactory.getLogger(ReportMailer.class);
    /**
     * Supplies the crashes directory path.
     */
    public AppPaths storage;
    /**
     * Used unchanged as the email subject.
     */
    public String subject;

    @Override
    public final void onAction(Context context, Action action, Bundle extras) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(extras, "extras");
        sendReport(context, action);
    }

    @Override
    public final void onPrepare() {
    }

    public ReportMailer(AppPaths appPaths, String str) {
        this.storage = appPaths;
        this.subject = str;
    }

    public final void sendReport(Context context, Action action) {
        File reportFile;
        // "tmp" is appended straight onto the crashes path string, with no separator added here.
        File crashesDir = new File(this.storage.getCrashesDir() + "tmp");
        String str2 = "Failed to find report bundles in dir {}";
        Logger logger = LOG;
        if (!crashesDir.isDirectory()) {
            logger.error("{} is not exist", (Object) crashesDir);
            reportFile = null;
        } else {
            File[] listFiles = crashesDir.listFiles(
                    (FileFilter) FileFilterUtils.and(FileFileFilter.INSTANCE, CanReadFileFilter.CAN_READ));
            // Zero files, several files or a failed listing all leave reportFile null, for example
            // with two leftover bundles. In that case nothing is sent and the unsent flag keeps
            // its value.
            if (listFiles == null || listFiles.length != 1) {
                logger.error(str2, (Object) crashesDir);
                reportFile = null;
            } else {
                reportFile = listFiles[0];
            }
        }
        if (reportFile != null) {
            // The authority string has to match the FileProvider's registered authority, or
            // getUriForFile throws.
            Uri b = FileProvider.getUriForFile(context, "ru.meldator.vipnetandroidclient.reportProvider", reportFile);
            String string = context.getString(R.string.reports_sendTo_title);
            String string2 = context.getString(R.string.reports_dialog_comment_prompt);
            ContextHolder contextHolder = new ContextHolder(context);
            String subject = this.subject;
            Uri mailUri = Uri.parse("mailto:support@vendor.example");
            // The SEND intent carries the recipient, the subject, the comment prompt as body text
            // and the report URI as its stream.
            Intent intent = new Intent("android.intent.action.SEND", mailUri).addFlags(268435456)
                    .setType("application/octet-stream")
                    .putExtra("android.intent.extra.EMAIL", new String[]{"support@vendor.example"})
                    .putExtra("android.intent.extra.SUBJECT", subject).putExtra("android.intent.extra.TEXT", string2)
                    .putExtra("android.intent.extra.STREAM", b);
            // Every app able to handle the intent needs read access to the report
            for (ResolveInfo info : contextHolder.context.getPackageManager().queryIntentActivities(intent, 0)) {
                String packageName = info.activityInfo.packageName;
                ContextHolder.LOG.trace("Grant permission for app {}", packageName);
                contextHolder.context.grantUriPermission(packageName, b, 1);
            }
            Intent chooser = Intent.createChooser(intent, string).addFlags(268435456);
            contextHolder.context.startActivity(chooser);
            // Cleared as soon as the chooser starts, whether or not the user goes on to send the
            // report.
            PreferencesStore.prefs.edit().putBoolean("haveUnsentReportsPref", false).apply();
        }
    }
}
