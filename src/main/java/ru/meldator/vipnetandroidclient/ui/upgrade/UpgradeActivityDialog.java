package ru.meldator.vipnetandroidclient.ui.upgrade;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.connection2.DispatchingCallback;
import app.connection2.ViewUpdateCallback;
import ru.meldator.vipnetandroidclient.services.UpgradeSoftService;
import upgrade.KnoxInstallViewModel;

/**
 * Activity of a software upgrade: while the install view model reports an install in progress it
 * shows the install-progress dialog (DispatchingCallback), and it toasts the view model's messages
 * (ViewUpdateCallback). The user either continues the upgrade (the upgrade service shows the
 * available upgrades) or finishes it.
 */
public class UpgradeActivityDialog extends AppCompatActivity {
    public static final Logger LOG = LoggerFactory.getLogger(UpgradeActivityDialog.class);
    public static final Logger logger = LOG;

    /** The install-progress dialog while it is shown, else null. */
    public DialogFragment installDialog;

    private KnoxInstallViewModel viewModel;

    public KnoxInstallViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(KnoxInstallViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().getInstallProgress().observe(this, new DispatchingCallback(this, 6));
        getViewModel().getMessage().observe(this, new ViewUpdateCallback(this, 6));
    }

    /** Goes on with the upgrade: the upgrade service shows the available upgrades. */
    public void continueUpgrade() {
        LOG.debug("Continue upgrade");
        UpgradeSoftService.startAction(this, UpgradeSoftService.SHOW_UPGRADES_ACTION);
        finish();
    }

    public void finishUpgrade() {
        LOG.debug("Finish upgrade");
        finish();
    }
}
