/*
 * Observes connection state, check progress and readiness from a ConnectionViewModel scoped to
 * this fragment, for as long as the view lives. It also observes dnsCheckResult, which a worker
 * thread fills on each refresh. The buttons and the DNS panel are wired to listener objects that
 * take this fragment and a code. The fragment's methods redraw the status, toggle the progress,
 * show the DNS panel and open the info dialogs. The dialogs report their dismissal through
 * onDialogClosed, which clears the infoDialog and timeoutInfoDialog fields.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.connectioncheck;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import about.ClickDispatcher;
import app.connection.ConnectionStatus;
import app.connection2.ConnectionRetryClickListener;
import app.connection2.ConnectionViewModel;
import app.connection2.DispatchingCallback;
import app.dispatch.CallbackDispatcher;
import app.dispatch2.MultiHandler;
import app.dispatch3.SwitchCallback;
import app.lock.ClickHandler;
import app.ui.DialogClickRouter;
import app.ui.FragmentCallback;
import app.ui.SwitchClickListener;
import ru.meldator.vipnetandroidclient.R;
import ru.meldator.vipnetandroidclient.main.DNSProxyChecker;

/**
 * Connection check screen: shows whether the coordinator answers, runs a new check on request,
 * and explains a DNS-proxy problem, the time difference and the connection timeout in dialogs.
 */
public final class ConnectionCheckFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(ConnectionCheckFragment.class);
    public static final Logger logger = LOG;

    public ConnectionViewModel viewModel;
    /** Set while the DNS-proxy dialog is shown. */
    public InfoDialog infoDialog;
    /** Set while the timeout dialog is shown. */
    public TimeoutInfoDialog timeoutInfoDialog;
    /** Result of the last DNS-proxy check, posted from a worker thread. */
    public final MutableLiveData<DNSProxyChecker.CheckResult> dnsCheckResult = new MutableLiveData<>();

    private TextView statusText;
    private ProgressBar progress;
    private Button checkButton;
    private View dnsProblemPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_check, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = view.findViewById(R.id.connection_status_text);
        progress = view.findViewById(R.id.connection_check_progress);
        checkButton = view.findViewById(R.id.connection_check_button);
        dnsProblemPanel = view.findViewById(R.id.dns_problem_panel);
        checkButton.setOnClickListener(new ClickDispatcher(this, 9));
        dnsProblemPanel.setOnClickListener(new SwitchClickListener(this, 12));
        view.findViewById(R.id.timeout_info_button).setOnClickListener(new ClickHandler(this, 11));
        view.findViewById(R.id.time_diff_button).setOnClickListener(new DialogClickRouter(this, 12));

        // The view model is scoped to this fragment, so it outlives a recreation of the view but
        // not the fragment itself.
        viewModel = new ViewModelProvider(this).get(ConnectionViewModel.class);
        // The observers are tied to getViewLifecycleOwner rather than the fragment, so they stop
        // when the view is destroyed, and a new view does not pile up duplicate observers.
        viewModel.connectionState.observe(getViewLifecycleOwner(), new SwitchCallback(this, 22));
        viewModel.checkInProgress.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 22));
        viewModel.connectionReady.observe(getViewLifecycleOwner(), new DispatchingCallback(this, 0));
        dnsCheckResult.observe(getViewLifecycleOwner(), new MultiHandler(this, 22));
        // refresh runs only after the views are looked up, because updateFragment writes to
        // statusText.
        refresh();
    }

    /** Redraws the current status and checks the DNS proxy again. */
    public void refresh() {
        ConnectionStatus status = viewModel.connectionState.getValue();
        // Before the first state is published the status is null, and only the DNS check runs.
        if (status != null) {
            updateFragment(status);
        }
        // Each call starts a new thread. postValue hands the result to the main thread, and if
        // several posts land before it runs, only the last one is delivered.
        new Thread(() -> dnsCheckResult.postValue(DNSProxyChecker.checkDNSProxy()), "DnsProxyCheck").start();
    }

    public void updateFragment(ConnectionStatus status) {
        LOG.trace("updateFragment: {}", status);
        statusText.setText(status.textRes);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        // The check button is disabled while the progress shows, so it cannot start a second check
        // in the meantime.
        checkButton.setEnabled(!show);
    }

    public void setDnsProblemVisible(boolean visible) {
        dnsProblemPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showTimeDiffDialog() {
        LOG.debug("Showing time difference info dialog");
        // The time difference dialog is created fresh each time and is neither stored in
        // infoDialog nor given a listener, so onDialogClosed never sees it.
        InfoDialog dialog = new InfoDialog(getString(R.string.time_diff_info_dialog_text), getString(R.string.time_diff_info_dialog_title));
        dialog.show(getParentFragmentManager(), "time_diff_info_dialog");
    }

    /** Told when one of this screen's dialogs goes away, so the next click can show it again. */
    public void onDialogClosed(DialogFragment dialog) {
        // Dialogs are compared by identity; one that matches neither field, such as a recreated
        // instance, leaves both fields unchanged.
        if (dialog == infoDialog) {
            infoDialog = null;
        } else if (dialog == timeoutInfoDialog) {
            timeoutInfoDialog = null;
        }
    }

    /**
     * A message dialog with a title. With a callback set it also offers "Retry", which the
     * callback handles.
     */
    public static class InfoDialogFragment extends DialogFragment {
        /**
         * These fields are not saved: after a recreation callback and listener are null, so the
         * restored dialog has no Retry button and reports no dismissal.
         */
        public FragmentCallback callback;
        public ConnectionCheckFragment listener;
        public String message;
        public String title;

        /**
         * The fragment manager uses the empty constructor to recreate the dialog; the texts then
         * come back from the arguments.
         */
        public InfoDialogFragment() {
        }

        /** The texts also go into the arguments, so a dialog restored after a recreation shows them. */
        public InfoDialogFragment(String message, String title) {
            this.message = message;
            this.title = title;
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("title", title);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // A dialog built with the empty constructor and no arguments shows whatever the
            // message and title fields hold, which is null by default.
            if (args != null && args.containsKey("message")) {
                message = args.getString("message");
                title = args.getString("title");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null);
            if (callback != null) {
                // Retry appears only if callback is set when the dialog is created; setting it
                // later does not change a dialog already shown.
                builder.setNegativeButton(R.string.connection_check_retry, new ConnectionRetryClickListener(this));
            }
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The base dismissal runs first; when listener is null, as after a recreation, nobody
            // is told.
            super.onDismiss(dialog);
            if (listener != null) {
                listener.onDialogClosed(this);
            }
        }
    }

    /** The DNS-proxy problem explanation. */
    public static final class InfoDialog extends InfoDialogFragment {
        public InfoDialog() {
        }

        public InfoDialog(String message, String title) {
            super(message, title);
        }
    }

    /** The connection timeout explanation. */
    public static final class TimeoutInfoDialog extends InfoDialogFragment {
        public TimeoutInfoDialog() {
        }

        public TimeoutInfoDialog(String text, String title) {
            super(text, title);
        }
    }
}
