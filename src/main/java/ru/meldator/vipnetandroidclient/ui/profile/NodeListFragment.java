/*
 * Shows one row per regulation check and a button to start them, in a layout inflated in
 * onCreateView. onCreate reads the "fullCheck" flag from the arguments set by newInstance. While
 * resumed the fragment is registered with Analytics.getDefault(), and unregistered again in
 * onPause. Both onResume and onEventMainThread rebuild every row through refreshButtons, which
 * reads the static state of RegulationCheckType.
 */
package ru.meldator.vipnetandroidclient.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import about.ClickDispatcher;
import app.integrity.RegulationCheck;
import app.integrity.RegulationCheckType;
import app.integrity.RegulationsStatusEvent;
import app.key.Analytics;
import ru.meldator.vipnetandroidclient.R;

/**
 * The regulation (self-test) checks of the node: each check with its state, and a button that runs
 * them. A full check (argument "fullCheck") includes the runtime environment check.
 */
public final class NodeListFragment extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(NodeListFragment.class);
    public static final String ARG_FULL_CHECK = "fullCheck";

    /**
     * Set only in onCreate; decides whether the environment check gets a row.
     */
    public boolean fullCheck;
    private LinearLayout checksList;
    private Button runButton;

    public static NodeListFragment newInstance(boolean fullCheck) {
        NodeListFragment fragment = new NodeListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FULL_CHECK, fullCheck);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing Bundle and a missing key both give false, so a fragment created without
        // newInstance hides the environment check.
        fullCheck = args != null && args.getBoolean(ARG_FULL_CHECK, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reglament_check, container, false);
        checksList = view.findViewById(R.id.reglament_checks_list);
        runButton = view.findViewById(R.id.reglament_check_button);
        runButton.setOnClickListener(new ClickDispatcher(this, 11));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getDefault().register(this, false, 0);
        // Redraws on resume so that states changed since the last draw show up at once.
        refreshButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.getDefault().unregister(this);
    }

    /** Each change of a check's state is posted as this event. */
    public void onEventMainThread(RegulationsStatusEvent event) {
        refreshButtons();
    }

    /** Redraws the checks with their states; the button is off while checks run. */
    public void refreshButtons() {
        // checksList is set only in onCreateView, so a call before the view exists does nothing.
        if (checksList == null) {
            return;
        }
        runButton.setEnabled(!RegulationCheckType.running);
        // Rows are rebuilt from scratch on each call, so repeated refreshes never stack duplicate
        // rows.
        checksList.removeAllViews();
        for (RegulationCheckType type : RegulationCheckType.checks) {
            // With newInstance(false) every entry of RegulationCheckType.checks gets a row except
            // ENVIRONMENT_CHECK.
            if (!fullCheck && type == RegulationCheckType.ENVIRONMENT_CHECK) {
                continue;
            }
            TextView row = new TextView(requireContext());
            row.setPadding(0, 8, 0, 8);
            // The row reads as "title: state", for example a passed check shows its title followed
            // by the passed-state string.
            row.setText(getString(type.titleRes) + ": " + getString(stateText(type.check)));
            checksList.addView(row);
        }
    }

    /**
     * Maps the numeric state: 2 is running, 3 passed, 4 failed, and any other value, such as 0 or
     * 1, shows as not started.
     */
    private static int stateText(RegulationCheck check) {
        switch (check.state) {
            case 2:
                return R.string.reglament_check_state_running;
            case 3:
                return R.string.reglament_check_state_passed;
            case 4:
                return R.string.reglament_check_state_failed;
            default:
                return R.string.reglament_check_state_not_started;
        }
    }
}
