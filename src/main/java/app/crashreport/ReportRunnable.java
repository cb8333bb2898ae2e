/*
 * Each run casts the three untyped fields according to kind, so a caller must pass first, second
 * and third in exactly the types that branch casts to, or run throws ClassCastException. The crash
 * report branch rewrites the stored report file and then approves it through ReportHub. The call
 * branch picks one of a Retrofit callback's two methods, and the last branch only trims and
 * displays text.
 */
package app.crashreport;

import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.broadcast.ReportHub;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.IOException;

import org.acra.ACRA;
import org.acra.ReportField;
import org.json.JSONException;


import org.acra.data.CrashReportData;

/**
 * Runnable shared by several deferred tasks, selected by {@link #kind}:
 * 0 stores the user comment and e-mail in the report and sends it,
 * 1 delivers a call result to its callback, anything else shows the text
 * after the skipped prefix in a text view.
 */
public final class ReportRunnable implements Runnable {
    /**
     * Selects the branch in run; every value other than 0 and 1 takes the text view branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            ReportIntent reportIntent = (ReportIntent) this.first;
            String comment = (String) this.second;
            String email = (String) this.third;
            Intrinsics.checkNotNullParameter(reportIntent, "this$0");
            try {
                if (ACRA.DEV_LOGGING) {
                    ACRA.log.d(ACRA.LOG_TAG, Intrinsics.stringPlus("Add user comment to ", reportIntent.reportFile));
                }
                CrashReportData value = (CrashReportData) reportIntent.reportData.getValue();
                ReportField reportField = ReportField.USER_COMMENT;
                // A null comment or e-mail becomes an empty string, so both report fields are set
                // even when the user left them blank.
                if (comment == null) {
                    comment = "";
                }
                value.put(reportField, comment);
                CrashReportData reportData = (CrashReportData) reportIntent.reportData.getValue();
                ReportField emailField = ReportField.USER_EMAIL;
                if (email == null) {
                    email = "";
                }
                reportData.put(emailField, email);
                File file = reportIntent.reportFile;
                Intrinsics.checkNotNullParameter(file, "file");
                // The whole report, including the two new fields, is serialized to JSON and
                // overwrites the report file in UTF-8.
                org.apache.commons.io.FileUtils.writeStringToFile(file, ((CrashReportData) reportIntent.reportData.getValue()).toJSON(), Charsets.UTF_8);
            } catch (IOException e) {
                ACRA.log.w(ACRA.LOG_TAG, "User comment not added: ", e);
            } catch (JSONException e) {
                ACRA.log.w(ACRA.LOG_TAG, "User comment not added: ", e);
            }
            // This runs after the try, so approval happens even when writing the comment failed.
            new ReportHub(reportIntent.context, reportIntent.config).approveReport(reportIntent.reportFile, false);
        } else if (i == 1) {
            Call call = (Call) this.first;
            Callback resultCallback = (Callback) this.second;
            Response response = (Response) this.third;
            // A canceled call is reported as a failure with an IOException even though a response
            // object is present, so the callback never receives a response for a canceled call.
            if (call.isCanceled()) {
                resultCallback.onFailure(call, new IOException("Canceled"));
            } else {
                resultCallback.onResponse(call, response);
            }
        } else {
            TextView textView = (TextView) this.first;
            String text = (String) this.second;
            Ref.IntRef skip = (Ref.IntRef) this.third;
            Intrinsics.checkNotNullParameter(textView, "$editText");
            Intrinsics.checkNotNullParameter(text, "$s");
            Intrinsics.checkNotNullParameter(skip, "$skip");
            // skip.element must be between 0 and the text length, or substring throws. For example,
            // "abc" with skip 1 shows "bc".
            String substring = text.substring(skip.element);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            textView.setText(substring);
        }
    }

    public ReportRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
