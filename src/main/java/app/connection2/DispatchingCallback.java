/*
 * One callback class serves several unrelated screens and tasks, each instance bound to a target
 * object and a kind number. accept and onChanged switch on kind to pick a branch and cast target
 * to the type that branch expects; apply, openConnection and onAuthIntent ignore kind and cast
 * target directly. A target of the wrong type for the method or kind being called fails with
 * ClassCastException at the cast. Kinds not listed in a switch fall to its default branch.
 */
package app.connection2;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import ui.binding.EditFormBinding;
import binding.HostInfoBinding;
import binding.PingBinding;

import app.ui.report.ManualReportViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.hostlist.HostInfoFragment;
import app.hostlist.PingFragment;

import mvp.Presenter;

import databinding.RegistrationPhoneBinding;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.report.CrashReporter;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import net.openid.appauth.connectivity.ConnectionBuilder;

import org.acra.ACRA;

import app.registration.RegistrationStep;

import app.roc.ConnectionFactory;
import app.roc.RocFlowController;

import ru.meldator.caltalio.dst.ap.PrivilegeLevel;
import ru.meldator.vipnetandroid.core.CheckDstInfo;
import ru.meldator.vipnetandroidclient.main.CaltaLioClientApp;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.ConnectionCheckFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationPhoneFragment;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;
import ru.meldator.vipnetandroidclient.ui.upgrade.UpgradeActivityDialog;

import app.connection.ResultCode;

import upgrade.UpgradeDialogFragment;


public final class DispatchingCallback implements Observer<Object>,
        Consumer<Object>,
        ConnectionBuilder,
        ConnectionFactory.Listener,
        Function<Object, Object> {
    /**
     * Selects the branch in accept and onChanged; in accept only 1 is special, in onChanged 0, 2,
     * 3, 4 and 5, and every other value takes the default.
     */
    public final int kind;
    /**
     * The object each branch acts on; its required type depends on the method and kind.
     */
    public final Object target;

    public DispatchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 1:
                {
                    Presenter.Event event = (Presenter.Event) target;
                    Presenter.log.trace("event({}) \u2192 {}", event, o);
                    return;
                }
            default:
                {
                    ManualReportViewModel viewModel = (ManualReportViewModel) target;
                    // Manual report: the log dump is attached as a one-element list before the
                    // silent exception is handed to ACRA's error reporter; that exception only
                    // marks the report and is never thrown.
                    File file = CaltaLioClientApp.instance.logManager.dumpLogs("manual");
                    ArrayList<File> list = new ArrayList<>();
                    list.add(file);
                    CrashReporter.attachFiles(list);
                    ACRA.getErrorReporter().handleSilentException(new Exception("Manual report"));
                    ManualReportViewModel.LOG.debug("Report finished");
                    // postValue is used because this consumer may run off the main thread.
                    viewModel.reportState.postValue(ManualReportViewModel.ReportState.FINISHED);
                    return;
                }
        }
    }

    @Override
    public final Object apply(Object o) {
        // Checks the DST file and returns the problems found as a list. Example: a nonzero result
        // with a privilege below maximum yields all codes from getResults followed by
        // NON_MAX_PRIVILEGES_FOR_ROC_ERROR; a zero result at maximum privilege yields an empty
        // list.
        RocFlowController controller = (RocFlowController) target;
        ArrayList list = new ArrayList<>();
        CheckDstInfo info = controller.coreSettings.checkDst(controller.dstFile.getAbsolutePath());
        if (info.getResult() != 0) {
            list.addAll(Arrays.asList(info.getResults()));
        }
        if (info.getPrivilege() != PrivilegeLevel.MAXIMUM.getValue()) {
            list.add(ResultCode.NON_MAX_PRIVILEGES_FOR_ROC_ERROR);
        }
        return list;
    }

    @Override
    public final HttpURLConnection openConnection(Uri uri) throws IOException {
        // Opens a connection to the URI and, only for HTTPS, replaces the socket factory with one
        // from the SSLContext given as target; an IOException from URL parsing or opening
        // propagates to the caller.
        SSLContext sslContext = (SSLContext) target;
        URL url = new URL(uri.toString());
        ConnectionFactory.LOG.info("Create SSL-ignoring connection: {}", url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
        // Plain HTTP connections come back unchanged; the connection is not yet connected, so the
        // caller can still configure it.
        return connection;
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 0:
                {
                    ConnectionCheckFragment fragment = (ConnectionCheckFragment) target;
                    // A true value refreshes the fragment, false does nothing; a null value would
                    // fail when unboxed.
                    boolean booleanValue = (Boolean) o;
                    if (booleanValue) {
                        fragment.refresh();
                    }
                    return;
                }
            case 2:
                {
                    HostInfoFragment fragment = (HostInfoFragment) target;
                    String s = (String) o;
                    HostInfoBinding binding = fragment.binding;
                    // Null or empty text hides both label and value with GONE, so they take no
                    // space in the layout.
                    if (s != null && s.length() != 0) {
                        binding.infoText.setText(s);
                        binding.infoLabel.setVisibility(View.VISIBLE);
                        binding.infoText.setVisibility(View.VISIBLE);
                    } else {
                        binding.infoLabel.setVisibility(View.GONE);
                        binding.infoText.setVisibility(View.GONE);
                    }
                    return;
                }
            case 3:
                {
                    PingFragment fragment = (PingFragment) target;
                    boolean booleanValue = (Boolean) o;
                    PingBinding binding = fragment.binding;
                    FloatingActionButton button = (FloatingActionButton) binding.pingButton;
                    // true selects the stop icon and false the start icon.
                    button.setImageResource(booleanValue ? ru.meldator.vipnetandroidclient.R.drawable.ic_ping_stop
                            : ru.meldator.vipnetandroidclient.R.drawable.ic_ping_start);
                    return;
                }
            case 4:
                {
                    RegistrationPhoneFragment fragment = (RegistrationPhoneFragment) target;
                    RegistrationStep step = (RegistrationStep) o;
                    fragment.logger.debug("status = " + step);
                    RegistrationPhoneBinding binding = fragment.binding;
                    // Only REQUEST_SMS disables the next button; other steps hide the progress bar
                    // but leave the button's enabled state as it was.
                    if (step == RegistrationStep.REQUEST_SMS) {
                        ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
                        ((Button) binding.buttonNextSms).setEnabled(false);
                    } else {
                        ((ProgressBar) binding.progressBar).setVisibility(View.INVISIBLE);
                    }
                    return;
                }
            case 5:
                {
                    RegistrationSmsFragment fragment = (RegistrationSmsFragment) target;
                    Boolean enabled = (Boolean) o;
                    databinding.RegistrationSmsBinding binding = fragment.binding;
                    View button = binding.confirmButton;
                    // Mirrors the LiveData value onto the confirm button's enabled state; a null
                    // value fails when unboxed.
                    button.setEnabled(enabled);
                    return;
                }
            default:
                {
                    UpgradeActivityDialog activity = (UpgradeActivityDialog) target;
                    boolean booleanValue = (Boolean) o;
                    UpgradeActivityDialog.logger.trace("showInstallProgress = " + Boolean.valueOf(booleanValue));
                    if (booleanValue) {
                        // Repeated true values show the dialog only once, since a stored dialog
                        // blocks a new one.
                        if (activity.installDialog == null) {
                            (activity.installDialog = new UpgradeDialogFragment()).show(activity.getSupportFragmentManager(), "install_apk_dialog_fragment");
                        }
                    } else {
                        DialogFragment installDialog = activity.installDialog;
                        // false with no stored dialog does nothing; otherwise the dialog is
                        // dismissed if it exists, the reference is cleared and the activity is
                        // finished.
                        if (installDialog != null) {
                            // getDialog can be null if the fragment's dialog was not created yet
                            // or is already gone.
                            Dialog dialog = installDialog.getDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            activity.installDialog = null;
                            activity.finish();
                        }
                    }
                    return;
                }
        }
    }

    /** Kind 8: the DST activity launches the OAuth browser intent and gets its result back. */
    @Override
    public final void onAuthIntent(android.content.Intent intent) {
        ((app.roc.DstActivity) target).handleResultIntent(intent);
    }
}
