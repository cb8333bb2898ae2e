/*
 * One class that serves several callback roles, with mode and the type of target deciding which.
 * As a ConnectionBuilder whose target is an SSLContext from ConnectionFactory, it opens URL
 * connections and gives HTTPS ones that context's socket factory. As a failure listener it logs
 * update-check errors. As a consumer or mapper it forwards network monitors, records failed
 * download states, hides the keyboard, or resets the password and opens the download page. As an
 * activity-result callback it finishes the ROC key installation on a RocActivity.
 */
package app.roc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.connection.ResultCode;
import app.core.NetworkMonitor;
import app.password.AuthContext;
import app.password.AuthController;
import app.password.AuthState;
import app.password.FragmentRocPasswordBinding;
import app.password.RocPasswordFragment;
import app.ui.UiHelper;
import app.update.InAppUpdater;

import com.google.android.material.button.MaterialButton;

import com.google.android.gms.tasks.OnFailureListener;
import com.jakewharton.rxrelay2.BehaviorRelay;
import net.openid.appauth.connectivity.ConnectionBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import mvp.Presenter;

import org.slf4j.Logger;


import roc.download.DownloadState;
import roc.download.DstDownloadTask;

import ru.meldator.vipnetandroidclient.ui.main.LicenseActivity;
import ru.meldator.vipnetandroidclient.ui.main.MainActivity;



import kotlin.text.StringsKt;

public final class ResultHandler implements ConnectionBuilder, ActivityResultCallback, io.reactivex.functions.Consumer, io.reactivex.rxjava3.functions.Consumer, OnFailureListener, io.reactivex.functions.Function {

    public final int mode;
    public final Object target;

    @Override
    public final void onFailure(Exception e) {
        InAppUpdater updater = (InAppUpdater) target;

        Intrinsics.checkNotNullParameter(updater, "this$0");
        String message = e.getMessage();
        // A message containing ERROR_API_NOT_AVAILABLE is logged only at trace level. Any other
        // failure, including one with no message, is logged as an error together with the
        // exception.
        if (message != null && StringsKt.contains(message, "ERROR_API_NOT_AVAILABLE", false)) {
            updater.logger.trace(Intrinsics.stringPlus("App update check failed: ", message));
        } else {
            updater.logger.error("App update check failed", e);
        }
    }

    /** As a mapper (kind 3 on the DST download states): runs the same branch and passes the value on. */
    @Override
    public final Object apply(Object o) {
        accept(o);
        return o;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 2:
                BehaviorRelay subject = (BehaviorRelay) target;
                NetworkMonitor ev = (NetworkMonitor) o;
                subject.accept(ev);
                break;
            case 3:
                DstDownloadTask task = (DstDownloadTask) target;
                DownloadState downloadState = (DownloadState) o;
                Logger logger = DstDownloadTask.LOG;
                Objects.requireNonNull(task);
                // Only error states are stored, so a later non-error state does not replace a
                // stored error here.
                if (downloadState.isError) {
                    task.status = downloadState;
                }
                break;
            case 4:
                RocPasswordFragment fragment = (RocPasswordFragment) target;
                Unit status = (Unit) o;

                Logger log = RocPasswordFragment.logger;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(status, "o");
                // Both the keyboard manager and the binding must be set before this runs;
                // otherwise an uninitialized-property exception is thrown.
                InputMethodManager inputMethodManagerCached = fragment.inputMethodManager;
                if (inputMethodManagerCached == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyboard");
                    throw null;
                }

                FragmentRocPasswordBinding fragmentOfflineBinding = fragment.binding;
                if (fragmentOfflineBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The retry button's window token identifies the window whose soft keyboard is
                // hidden.
                inputMethodManagerCached.hideSoftInputFromWindow(((MaterialButton) fragmentOfflineBinding.rocRetryButton).getWindowToken(), 0);
                break;
            default:
                Presenter presenter = (AuthController) target;
                Unit serverStatus = (Unit) o;

                int authMode = AuthController.VERSION;
                // The presenter's flow must be the RocFlowController. Its password is reset with
                // both flags false, and only then is the download page shown.
                RocFlowController flow = (RocFlowController) presenter.flow;
                flow.resetPassword(false, false);
                flow.setPage(RocPage.PAGE_DOWNLOAD, true);
                break;
        }
    }

    @Override
    public final HttpURLConnection openConnection(Uri uri) throws IOException {
        // The target is an SSLContext only in the instance that ConnectionFactory creates with
        // mode 0.
        SSLContext sslContext = (SSLContext) target;

        HttpURLConnection connection;
        URL u = new URL(uri.toString());
        ConnectionFactory.LOG.info("Create SSL-ignoring connection: {}", u);
        // A plain http URL gets its connection back unchanged. Only an HttpsURLConnection is given
        // the custom socket factory.
        connection = (HttpURLConnection) u.openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        }

        return connection;
    }

    @Override
    public final void onActivityResult(Object o) {
        RocActivity activity = (RocActivity) target;
        ActivityResult result = (ActivityResult) o;

        Logger logger = RocActivity.LOG3;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        int resultCode = result.getResultCode();
        Intent data = result.getData();

        logger.debug("Install keys request finished, resultCode={}, data={}", resultCode, data);
        // Result 1 means a wrong password unless the controller is in DST install mode, where it
        // is handled like 2, a bad-DST result. Both bad-DST paths read the result codes from the
        // badDstResultsExtra list.
        switch (resultCode) {
            case Activity.RESULT_OK:
                activity.setResult(Activity.RESULT_OK);
                activity.interactor.setPage(RocPage.PAGE_SERVER, false);
                // MainActivity is started only when LicenseActivity is not on top, so a successful
                // install still lands on a main screen.
                if (!UiHelper.isTopActivity(activity, LicenseActivity.class)) {
                    logger.debug("No parent activity found. Start MainActivity");
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }

                activity.finish();
                // Zero enter and exit animations make the activity close without a transition.
                activity.overridePendingTransition(0, 0);
                break;
            // Cancelling returns the controller to the server page and closes the activity without
            // setting a result.
            case Activity.RESULT_CANCELED:
                activity.interactor.setPage(RocPage.PAGE_SERVER, false);
                activity.finish();
                break;
            case 1:
                if (!activity.interactor.dstInstallMode) {
                    logger.error("User entered wrong password");
                    RocFlowController interactor = activity.interactor;
                    RocPage page = RocPage.PAGE_PASSWORD;
                    interactor.setPage(page, true);
                    // After switching to the password page, that page's AuthController is looked
                    // up by fragment class and given a WRONG_PASSWORD_ERROR state.
                    AuthController authController = (AuthController) activity.interactor.pageHandlers.get(page.fragmentClass);

                    authController.stateSubject.accept(new AuthState(AuthState.Phase.WRONG_PASSWORD_ERROR, (AuthContext) authController.flow, true, true));
                } else {
                    // A bad-DST result must carry an intent, and a missing intent throws. A
                    // missing list becomes an empty one, which onBadDst still receives.
                    if (data == null) {
                        throw new IllegalStateException("Results are empty for RESULT_BAD_DST");
                    }
                    ArrayList<ResultCode> results = data.getParcelableArrayListExtra("badDstResultsExtra");
                    if (results == null)
                        results = new ArrayList<>();
                    activity.onBadDst(results);
                }
                break;
            case 2:
                if (data == null) {
                    throw new IllegalStateException("Results are empty for RESULT_BAD_DST");
                }
                ArrayList<ResultCode> results = data.getParcelableArrayListExtra("badDstResultsExtra");
                if (results == null)
                    results = new ArrayList<>();
                activity.onBadDst(results);
                break;
        }
    }

    public ResultHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
