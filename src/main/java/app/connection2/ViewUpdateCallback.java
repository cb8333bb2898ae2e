/*
 * A second kind-switched callback class: each instance pairs a target object with a kind, and
 * accept, onChanged and test each switch on kind to cast target and act on it. Kind 0 in accept is
 * the handler ConnectionViewModel registers for connection status events; the other kinds update
 * fragments, the ROC flow, the registration screen and the upgrade dialog. Any kind a method does
 * not list falls to that method's default branch, so the same kind value can mean different
 * targets in different methods.
 */
package app.connection2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import ui.binding.EditFormBinding;
import binding.HostInfoBinding;
import ui.binding.ServerSetupBinding;

import app.task2.ConnectionCheckTask;

import app.hostlist.HostInfoFragment;

import roc.download.DownloadState;
import roc.download.DstDownloadTask;

import mvp.Presenter;

import app.ui.interrupt.InterruptPresenter;

import app.melvator.LoginFragment;

import app.crypto.util.CommonUtils;

import net.StatusChecks;
import app.settings2.StatusStamp;
import app.settings2.UtcOffset;

import app.registration.RegistrationStep;

import app.roc.RocFlowController;
import app.roc.RocPage;

import app.ui.navigation.MainIntentFactory;

import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck.LinearProgressBar;
import ru.meldator.vipnetandroidclient.ui.regsys.RegistrationSmsFragment;
import ru.meldator.vipnetandroidclient.ui.upgrade.UpgradeActivityDialog;

import app.roc2.ServerSetupFragment;

import app.connection.ConnectionStatus;

import views.ViewClicks;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

public final class ViewUpdateCallback implements Consumer<Object>,
        Observer<Object>,
        Predicate<Object> {
    /**
     * Chooses the branch: accept handles 0, 1 and 4, onChanged 2 and 3, test 5, and every other
     * value takes each method's default.
     */
    public final int kind;
    /**
     * Cast in each branch to the type it expects; a mismatch throws ClassCastException.
     */
    public final Object target;

    public ViewUpdateCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                {
                    ConnectionViewModel viewModel = (ConnectionViewModel) target;
                    StatusStamp event = (StatusStamp) o;
                    ConnectionViewModel.LOG.debug("CC.onConnectionChanged({}); {}", event, ViewClicks.describe(viewModel.statusStore));
                    ConnectionStatus status = event.status;
                    UtcOffset offset = ConnectionCheckTask.getInstance().utcOffset;
                    // Ready only when the task has a UTC offset and its network state counts as
                    // connected; it is recomputed on every status event.
                    viewModel.connectionReady.setValue(offset != null && StatusChecks.isConnected(ConnectionCheckTask.getInstance().networkState));
                    // Example: INITIALIZING is shown at once, while CONNECTED or DISCONNECTED go
                    // through setStatusDelayed and appear 300 ms later unless another CONNECTED or
                    // DISCONNECTED event replaces them first.
                    if (!ConnectionStatus.CONNECTED.equals(status) && !ConnectionStatus.DISCONNECTED.equals(status)) {
                        viewModel.connectionState.setValue(status);
                    } else {
                        viewModel.setStatusDelayed(status);
                    }
                    return;
                }
            case 1:
                {
                    LinearProgressBar progressBar = (LinearProgressBar) target;
                    // Hides the bar and resets it to zero so the next run starts empty.
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                    return;
                }
            case 4:
                {
                    Presenter step = (InterruptPresenter) target;
                    RocFlowController controller = (RocFlowController) step.controller;
                    // The stored page is read and the field cleared before showPage runs, so it is
                    // used once; a null previousPage is passed on as is.
                    RocPage page = controller.previousPage;
                    controller.previousPage = null;
                    controller.showPage(page, true);
                    return;
                }
            default:
                {
                    ServerSetupFragment fragment = (ServerSetupFragment) target;
                    InputMethodManager inputMethodManager = fragment.inputMethodManager;
                    ServerSetupBinding binding = fragment.binding;
                    // Hides the soft keyboard tied to the server field's window; flag 0 adds no
                    // extra conditions.
                    inputMethodManager.hideSoftInputFromWindow(binding.serverEditText.getWindowToken(), 0);
                    return;
                }
        }
    }

    @Override
    public final void onChanged(Object o) {
        switch (kind) {
            case 2:
                {
                    HostInfoFragment fragment = (HostInfoFragment) target;
                    String s = (String) o;
                    HostInfoBinding binding = fragment.binding;
                    // Same rule as the info text in DispatchingCallback kind 2, here for the extra
                    // fields: null or empty hides both with GONE.
                    if (s != null && s.length() != 0) {
                        binding.extraText.setText(s);
                        binding.extraLabel.setVisibility(View.VISIBLE);
                        binding.extraText.setVisibility(View.VISIBLE);
                    } else {
                        binding.extraLabel.setVisibility(View.GONE);
                        binding.extraText.setVisibility(View.GONE);
                    }
                    return;
                }
            case 3:
                {
                    RegistrationSmsFragment fragment = (RegistrationSmsFragment) target;
                    RegistrationStep step = (RegistrationStep) o;
                    fragment.logger.debug("status = " + step);
                    databinding.RegistrationSmsBinding binding = fragment.binding;
                    // FINISHING and REQUEST_SMS show the progress bar, disable confirm and hide
                    // the hint; other steps only hide the progress bar.
                    if (step != RegistrationStep.FINISHING && step != RegistrationStep.REQUEST_SMS) {
                        ((ProgressBar) binding.guide).setVisibility(View.INVISIBLE);
                    } else {
                        ((ProgressBar) binding.guide).setVisibility(View.VISIBLE);
                        binding.confirmButton.setEnabled(false);
                        ((Button) binding.hintText).setVisibility(View.INVISIBLE);
                    }
                    // Branch index of the step, as mapped by the fragment's enum switch table
                    int branch;
                    // Example: REQUEST_SMS maps to 0 and null to -1, and both reach the default
                    // branch, which only logs the skipped status.
                    if (step == null) {
                        branch = -1;
                    } else {
                        branch = step == RegistrationStep.NETWORK_ERROR ? 1
                                : step == RegistrationStep.SERVER_ERROR ? 2
                                : step == RegistrationStep.REGISTERED ? 3 : 0;
                    }
                    switch (branch) {
                        case 1:
                            CommonUtils.findNavController(fragment).navigate(R.id.registrationErrorFragment);
                            break;
                        case 2:
                            {
                                // Server error: clears and refocuses the input and shows the error
                                // text; the hint button returns only once the resend countdown is
                                // zero or less, and the countdown must hold a number.
                                binding.input.setText("");
                                binding.input.requestFocus();
                                binding.inputLayout.setError(fragment.getString(R.string.regsys_error_message));
                                Object countdown = fragment.getViewModel().resendCountdown.getValue();
                                if (((Number) countdown).intValue() <= 0) {
                                    ((Button) binding.hintText).setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        case 3:
                            {
                                // Registered: starts the activity built by the router and finishes
                                // the current one, so Back does not return to registration.
                                FragmentActivity activity = fragment.requireActivity();
                                MainIntentFactory router = fragment.activityRouter;
                                activity.startActivity(router.createIntent(activity));
                                activity.finish();
                                break;
                            }
                        default:
                            fragment.logger.debug("skip status = " + step);
                            break;
                    }
                    return;
                }
            default:
                {
                    UpgradeActivityDialog activity = (UpgradeActivityDialog) target;
                    String s = (String) o;
                    // An empty message shows nothing; a null one would fail here.
                    if (s.length() != 0) {
                        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                        // Clearing the message after the toast keeps the same text from being
                        // shown again on a later delivery.
                        activity.getViewModel().getMessage().setValue("");
                    }
                    return;
                }
        }
    }

    @Override
    public final boolean test(Object o) {
        switch (kind) {
            case 5:
                {
                    // Filters download events by the task's current status, not by the item passed
                    // in.
                    DstDownloadTask step = (DstDownloadTask) target;
                    DownloadState state = step.status;
                    DownloadState unauthorized = DownloadState.DOWNLOAD_UNAUTHORIZED;
                    boolean passes = true;
                    // An unauthorized download sets authStep to 1, switches to the login page and
                    // drops the event; every other status passes.
                    if (state == unauthorized) {
                        RocFlowController controller = (RocFlowController) step.controller;
                        controller.authStep = 1;
                        controller.showPage(RocPage.PAGE_LOGIN, true);
                        passes = false;
                    }
                    return passes;
                }
            default:
                {
                    LoginFragment fragment = (LoginFragment) target;
                    // Events pass only while the fragment's eventsEnabled flag is set.
                    return fragment.eventsEnabled;
                }
        }
    }
}
